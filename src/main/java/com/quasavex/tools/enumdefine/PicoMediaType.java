package com.quasavex.tools.enumdefine;

/**
 * Kind of media: film, TV series, variety show or cartoon. The index comes from the server's
 * "media_type" and travels in intents and the database.
 */
public enum PicoMediaType {
    PVR_MEDIA_FILM,
    PVR_MEDIA_TV,
    PVR_MEDIA_ART,
    PVR_MEDIA_CARTOON;

    public int getIndex() {
        return ordinal();
    }

    /**
     * True for the types made of episodes. False for null.
     */
    public static boolean isEpisodeType(PicoMediaType type) {
        return type == PVR_MEDIA_TV || type == PVR_MEDIA_ART || type == PVR_MEDIA_CARTOON;
    }

    public static boolean isFilmType(PicoMediaType type) {
        return type == PVR_MEDIA_FILM;
    }
}
