/*
 * Wraps the static DeveloperActivity.refresh call in a Runnable bound to one activity, so the
 * refresh can be handed to anything that runs Runnables.
 */
package com.quasavex.wing.mvp.setting.pages;

final class DeveloperRefreshTask implements Runnable {
    private final DeveloperActivity activity;

    private DeveloperRefreshTask(DeveloperActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(DeveloperActivity activity) {
        return new DeveloperRefreshTask(activity);
    }

    @Override
    public void run() {
        DeveloperActivity.refresh(this.activity);
    }
}
