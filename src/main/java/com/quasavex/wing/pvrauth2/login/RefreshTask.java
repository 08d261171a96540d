package com.quasavex.wing.pvrauth2.login;

import com.quasavex.wing.pvrauth2.task.TaskCompletionSource;

/**
 * Completed by LoginFlow.refreshToken with a RefreshResult, or with the exception of a failed
 * refresh.
 */
public class RefreshTask extends TaskCompletionSource<RefreshResult> {
}
