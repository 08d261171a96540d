package com.quasavex.wing.mvp.main.user.ui;

final class MyDeviceLoadingRunnable implements Runnable {

    private final MyDeviceActivity activity;
    private final boolean visible;

    private MyDeviceLoadingRunnable(final MyDeviceActivity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static Runnable create(final MyDeviceActivity activity,  final boolean visible) {
        return new MyDeviceLoadingRunnable(activity, visible);
    }

    @Override
    public void run() {
        MyDeviceActivity.setLoadingVisible(this.activity, this.visible);
    }
}
