package com.quasavex.tools.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void oneStoreForEveryReader() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(context, "SP_SELECTED_BLETYPE", "Pico 2");
        assertEquals("Pico 2", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("SP_SELECTED_BLETYPE", null));

        context.getSharedPreferences("com.quasavex.wing.lark", Context.MODE_PRIVATE).edit()
                .putString("larkStatus", "1").commit();
        assertEquals("1", PreferenceUtils.getStringFromProvider(context, context.getPackageName(),
                "com.quasavex.wing.lark", "larkStatus", "0"));
        assertEquals("0", PreferenceUtils.getStringFromProvider(context, context.getPackageName(),
                "com.quasavex.wing.lark", "psensor", "0"));
    }
}
