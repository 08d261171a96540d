// Stand-in for the Getui push SDK's feedback result, which is not available here (never delivered).
package com.igexin.sdk.message;

/**
 * Result of a feedback command.
 */
public class FeedbackCmdMessage extends GTCmdMessage {
    private String taskId;
    private String actionId;
    private String result;
    private long timeStamp;

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
