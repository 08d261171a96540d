package com.quasavex.wing.model;

public class GameHotword {

    public String keyword;
    public String imageUrl;
    public String gameId;

    {
        keyword = "";
        gameId = "";
        imageUrl = "";
    }
}
