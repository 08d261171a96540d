/*
 * Task that LoginFlow completes with a LoginResultWrapper or an exception.
 */
package com.quasavex.wing.pvrauth2.login;

import com.quasavex.wing.pvrauth2.task.TaskCompletionSource;

public class LoginTask extends TaskCompletionSource<LoginResultWrapper> {
}
