/*
 * A completion source for login calls, holding a LoginResultHolder.
 */
package com.quasavex.wing.pvrauth2.account.api;

import com.quasavex.wing.pvrauth2.task.TaskCompletionSource;

public class LoginTask extends TaskCompletionSource<LoginResultHolder> {

}
