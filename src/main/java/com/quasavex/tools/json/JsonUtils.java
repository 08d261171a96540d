/*
 * Reads fields from a JSONObject without ever letting a JSONException escape. Each getter falls
 * back to a default (null for text, 0 for int) when the object is null, the key is absent or
 * conversion fails, and it prints the exception instead of rethrowing it. getString turns a
 * literal "{}" into an empty string, and getTrimmedString trims values and maps blank ones to
 * null. getUrl runs non-empty trimmed results through UrlUtils.normalizeUrl, and getUrls repeats
 * that for each name.
 */
package com.quasavex.tools.json;

import android.text.TextUtils;

import com.quasavex.tools.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String getString(JSONObject jsonObject, String name) {
        String value = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(name)) {
                    value = jsonObject.getString(name);
                    // Android's getString turns a non-string value into text, so a nested empty
                    // object comes back as "{}" and is reduced to "" here.
                    value = stripEmptyJson(value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String stripEmptyJson(String value){
        if("{}".equals(value)){
            value = "";
        }
        return value;
    }

    public static int getInt(JSONObject jsonObject, String name) {
        // The same 0 comes back for a missing key, so callers cannot tell a stored zero from an
        // absent field.
        int value = 0;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(name)) {
                    value = jsonObject.getInt(name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getTrimmedString(JSONObject jsonObject, String name) {
        String value = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(name)) {
                    value = jsonObject.getString(name);
                    // A whitespace-only value such as "   " fails the second check and becomes
                    // null, not "".
                    if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
                        value = value.trim();
                    } else {
                        value = null;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getUrl(JSONObject item, String name) {
        String normalizedUrl = getTrimmedString(item, name);
        if (!TextUtils.isEmpty(normalizedUrl)) {
            normalizedUrl = UrlUtils.normalizeUrl(normalizedUrl);
        }
        return normalizedUrl;
    }

    public static String[] getUrls(JSONObject item, String[] names) {
        String[] urls = null;
        if (item != null && names != null) {
            int N = names.length;
            urls = new String[N];
            for (int i = 0; i < N; i++) {
                String value = names[i];
                // Slot i always matches names[i]; a name that resolves to nothing leaves null in
                // its slot, and the array itself is null only when item or names is null.
                urls[i] = getUrl(item, value);
            }
        }
        return urls;
    }
}
