package com.quasavex.wing.model;

/** The episode list of one medium, as the legacy detail screen keeps it. */
public class MediaItemList {
}
