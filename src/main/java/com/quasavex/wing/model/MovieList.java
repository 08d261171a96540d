/*
 * Holds page and total with a raw List, so elements need casting.
 */
package com.quasavex.wing.model;

import java.util.List;

public class MovieList {

    public int page;
    public int total;
    public List movies;
}
