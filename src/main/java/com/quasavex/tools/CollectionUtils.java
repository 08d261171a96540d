package com.quasavex.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quasavex.tools.log.Logger;
import com.quasavex.tools.time.DurationFormatter;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: collection and view checks, starting activities without
 * crashing when nothing handles the intent, and the text checks of scanned codes.
 */
public final class CollectionUtils {
    /** A media server address as its QR code carries it: an IPv4 address with an optional port. */
    private static final Pattern SERVER_ADDRESS =
            Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}(:\\d{1,5})?$");

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("no activity for " + intent, e);
        }
    }

    public static void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isValid(String scanned) {
        return scanned != null && SERVER_ADDRESS.matcher(scanned.trim()).matches();
    }

    public static String formatDuration(int duration) {
        return DurationFormatter.formatDuration(duration);
    }
}
