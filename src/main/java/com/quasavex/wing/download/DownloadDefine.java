/*
 * Declares an empty class with no fields, methods or constants.
 */
package com.quasavex.wing.download;

public class DownloadDefine {}
