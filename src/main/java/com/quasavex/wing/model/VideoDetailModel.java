/*
 * Subclass of the empty VideoSummaryModel that adds no members either.
 */
package com.quasavex.wing.model;

public class VideoDetailModel extends VideoSummaryModel {
}
