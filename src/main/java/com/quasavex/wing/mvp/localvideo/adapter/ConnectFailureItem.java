package com.quasavex.wing.mvp.localvideo.adapter;

/**
 * List item shown in place of the video list when the connection fails.
 */

public class ConnectFailureItem {
}
