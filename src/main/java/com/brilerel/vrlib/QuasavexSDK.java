package com.brilerel.vrlib;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Integer settings of the headset SDK, read from the SDK configuration the app copies to external
 * storage (a properties file keyed by the setting number, e.g. "24=1"). A setting that is not
 * there reads 0.
 */
public class QuasavexSDK {
    private static final String CONFIG_FILE = "brilerel/phoenix/psmvrapi_config.txt";

    public static int GetIntConfig(int key) {
        File file = new File(Environment.getExternalStorageDirectory(), CONFIG_FILE);
        if (!file.isFile()) {
            return 0;
        }
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            config.load(in);
        } catch (IOException e) {
            return 0;
        }
        try {
            return Integer.parseInt(config.getProperty(String.valueOf(key), "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
