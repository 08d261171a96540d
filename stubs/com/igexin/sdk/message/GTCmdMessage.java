// Stand-in for the Getui push SDK's command result, which is not available here (never delivered).
package com.igexin.sdk.message;

/**
 * Result of a push command.
 */
public class GTCmdMessage {
    private int action;
    private String appid;
    private String clientId;

    public int getAction() {
        return action;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }
}
