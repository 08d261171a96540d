/*
 * Empty type with no fields or methods of its own.
 */
package com.quasavex.unitylib.model;

public class DownloadTaskModel {
}
