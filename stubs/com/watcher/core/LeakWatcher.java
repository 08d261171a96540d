// Stand-in for the LeakWatcher memory-leak detector, which is not available here. It watches
// nothing: there is no analyzer process, and install does nothing.
package com.watcher.core;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in entry of the leak detector.
 */
public final class LeakWatcher {

    private LeakWatcher() {
    }

    /** The analyzer runs in no process here, so this is always false. */
    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }

    public static void install(Application application) {
    }
}
