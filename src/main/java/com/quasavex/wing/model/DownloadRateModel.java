/*
 * Serializable public-field holder of a URL, state and error code, with long byte counts and
 * speed.
 */
package com.quasavex.wing.model;

import java.io.Serializable;

public class DownloadRateModel implements Serializable {

    public String url;
    public int state;
    public long downloadedBytes;
    public long totalBytes;
    public long speed;
    public int errorCode;

}
