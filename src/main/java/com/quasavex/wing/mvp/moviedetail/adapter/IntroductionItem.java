/*
 * Wraps a Movie for the introduction row and reads its introduction text from it on each call.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import com.quasavex.network.api.common.pojo.Movie;

/**
 * @discription 影片简介
 */
public class IntroductionItem{

    private Movie medium;

    public IntroductionItem(Movie medium) {
        this.medium = medium;
    }

    public String getIntroduction() {
        return medium.getIntroduction();
    }
}
