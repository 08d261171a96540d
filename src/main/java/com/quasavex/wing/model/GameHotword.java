package com.quasavex.wing.model;

/** A game search hotword: the game's id, the word shown and its weight. */
public class GameHotword {

    public String gid;
    public String title;
    public String weight;

    {
        gid = "";
        title = "";
        weight = "";
    }
}
