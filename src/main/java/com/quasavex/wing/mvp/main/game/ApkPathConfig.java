package com.quasavex.wing.mvp.main.game;

import android.os.Environment;

import java.io.File;

public class ApkPathConfig {
  /**
   * Resolved once at class load, under the external storage root: ".../quasavex/Hb.apk".
   */
  public static final String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
      File.separator + "quasavex/Hb.apk";

}
