package com.quasavex.tools.language;

import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Reads the language code ("zh", "en", ...) of the system locale and of the locale this process
 * currently uses.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    public static String getSystemLanguage() {
        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        Locale locale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
        return locale.getLanguage();
    }

    public static String getAppLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
