package com.quasavex.tools.enumdefine;

/**
 * Layout of a screen's title bar: one of the four home tabs, a back bar in its variants, or the
 * search bar.
 */
public enum TitleBarType {
    TYPE_HOME_RECOMMEND,
    TYPE_HOME_MOVIE,
    TYPE_HOME_GAME,
    TYPE_HOME_MY,
    TYPE_BACK_NONE_VR,
    TYPE_BACK_NORMAL,
    TYPE_BACK_WITH_CRASH,
    TYPE_SEARCH
}
