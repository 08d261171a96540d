/*
 * Declares an empty model class with no fields or methods.
 */
package com.quasavex.wing.model;

public class VideoEpisodeListModel {
}
