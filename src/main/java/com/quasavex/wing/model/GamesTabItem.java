package com.quasavex.wing.model;

/**
 * Holds a tab's display name and id exactly as given.
 */
public class GamesTabItem {

    public String name;
    public String id;

    /**
     * Constructor of GamesTabItem class
     *
     * @param _name This is the param of name
     * @param _id This is the param of id
     */
    public GamesTabItem(String _name, String _id) {
        // Stores both values as passed, including null.
        name = _name;
        id = _id;
    }
}
