package com.quasavex.tools.enumdefine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The numbers that cross to the database, the server, intents and Unity, read back as the code
 * reads them.
 */
public class EnumIndexTest {

    @Test
    public void indexesReadBackAsTheCodeReadsThem() {
        // written with getIndex(), read back with values()[i]
        for (DownloadState state : DownloadState.values()) {
            assertEquals(state, DownloadState.values()[state.getIndex()]);
        }
        for (MovieType type : MovieType.values()) {
            assertEquals(type, MovieType.values()[type.getIndex()]);
        }
        // the settings page stores 0 for hardware decoding, 1 for software
        assertEquals(CodecType.PVR_CODEC_MEDIA, CodecType.values()[0]);
        assertEquals(CodecType.PVR_CODEC_SOFT, CodecType.values()[1]);
        // a missing media_type or "from" extra reads as 0
        assertEquals(PicoMediaType.PVR_MEDIA_FILM, PicoMediaType.values()[0]);
        assertEquals(FromType.PVR_FROM_NULL, FromType.get(0));
        assertEquals(FromType.PVR_FROM_NULL, FromType.get(42));
        // push message type 0 is an upgrade notice; unread is 0 in the message table
        assertEquals(MessageType.MESSAGE_TYPE_UPGRADE, MessageType.values()[0]);
        assertEquals(MessageState.MESSAGE_STATE_UNREAD, MessageState.values()[0]);
        // game categories travel as the server's category ids
        assertEquals(GameType.PVR_GAME_TYPE_PUZZLE, GameType.get(6));
        assertEquals(GameType.PVR_GAME_TYPE_SCENE, GameType.get(GameType.PVR_GAME_TYPE_SCENE.getIndex()));
        assertEquals(MovieProvider.PVR_PROVIDER_WASU, MovieProvider.get("wasu"));
        assertEquals(MovieProvider.PVR_PROVIDER_PICO, MovieProvider.get(null));
    }
}
