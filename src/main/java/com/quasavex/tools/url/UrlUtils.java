package com.quasavex.tools.url;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    /**
     * Null or blank input comes back unchanged. Any scheme containing "http" also passes
     * unchanged.
     */
    public static String normalizeUrl(String url) {
        String normalizeUrl = url;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
            Uri uri = Uri.parse(url.trim());
            if (TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().contains("http")) {
                normalizeUrl = "http://" + url.trim();
            }
        }
        return normalizeUrl;
    }
}
