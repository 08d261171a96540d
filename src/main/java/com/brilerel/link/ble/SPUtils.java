package com.brilerel.link.ble;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the headset configuration the app copies to external storage (a properties file).
 */
public class SPUtils {
    private static final String CONFIG_FILE = "brilerel/phoenix/psmvrapi_config.txt";

    /** The configured screen (headset) type, e.g. "pico_1s"; null when there is no config. */
    public static String readFromConfigFile() {
        File file = new File(Environment.getExternalStorageDirectory(), CONFIG_FILE);
        if (!file.isFile()) {
            return null;
        }
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            config.load(in);
        } catch (IOException e) {
            return null;
        }
        return config.getProperty("screen");
    }
}
