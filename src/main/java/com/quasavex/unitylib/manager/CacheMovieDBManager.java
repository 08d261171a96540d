/*
 * Declares a class whose only member is a private static field of its own type, starting as null.
 */
package com.quasavex.unitylib.manager;

public class CacheMovieDBManager {
    private static CacheMovieDBManager instance = null;

}
