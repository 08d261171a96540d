package com.quasavex.wing.mvp.message.service;

import com.igexin.sdk.PushService;

/**
 * The push SDK's own service, declared under the app's package so the SDK runs it in the app;
 * PushHelper hands this class to the SDK at start.
 */
public class GeTuiPushService extends PushService {
}
