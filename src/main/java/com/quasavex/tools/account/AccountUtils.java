/*
 * Static helpers over the Android AccountManager for one account type, using only the first
 * account of that type. Most accessors first call isLoggedIn, which needs the account, a cached
 * "full-access" token and a stored password. A session is expected to run addAccount, then
 * setAuthToken, before user data can be read or written. Each call looks the account up again, so
 * nothing is cached between calls.
 */
package com.quasavex.tools.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Every account here has type "com.quasavex.wing.account", and only the first such account is used.
 */
public final class AccountUtils {

    /**
     * Uses the application context so a passed Activity is not held by the manager.
     */
    private static AccountManager getAccountManager(Context context) {
        return AccountManager.get(context.getApplicationContext());
    }

    /**
     * Logged in means all three exist: the account, a cached auth token and a non-null password.
     * An account that was added without a token counts as logged out.
     */
    public static boolean isLoggedIn(Context context) {

        Account account = getAccount(context);

        if (account != null) {
            String packageAuthToken = getAuthToken(context);
            if (packageAuthToken != null) {

                String pwd = getAccountManager(context).getPassword(account);
                return pwd != null;
            }
        }
        return false;
    }

    /**
     * Returns null both when no account of the type exists and when the lookup throws
     * SecurityException, which is only printed.
     */
    public static Account getAccount(Context msgContext) {
        Account account = null;
        try {

            Account[] accounts = getAccountManager(msgContext).getAccountsByType("com.quasavex.wing.account");

            if (accounts.length > 0) {
                account = accounts[0];
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * The account is added only when isLoggedIn is false, so a full login blocks adding a second
     * account.
     */
    public static void addAccount(Context msgContext, String accountName, String accountPassword, Bundle userDataBundle) {
        Account account = new Account(accountName, "com.quasavex.wing.account");
        if (isLoggedIn(msgContext) == false) {
            getAccountManager(msgContext).addAccountExplicitly(account, accountPassword, userDataBundle);
        }
    }

    /**
     * Does nothing when there is no account, so the token is dropped without any sign.
     */
    public static void setAuthToken(Context msgContext, String token) {

        if (getAccount(msgContext) != null) {
            getAccountManager(msgContext).setAuthToken(getAccount(msgContext), "full-access", token);
        }
    }

    public static void removeAccount(Context msgContext, AccountManagerCallback msgCallback) {

        // The callback is always run. With no account it gets a future whose results are null and
        // whose isCancelled is true, so callers must handle a null Bundle.
        if (getAccount(msgContext) == null) {
            // no account to remove: report a cancelled result to the callback
            AccountManagerFuture f = new AccountManagerFuture() {

                public Object getResult() throws OperationCanceledException, IOException, AuthenticatorException {
                    return getBundleResult();
                }

                public Object getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
                    return getBundleResultWithTimeout(timeout, unit);
                }

                public boolean cancel(boolean mayInterruptIfRunning) {
                    return false;
                }

                public boolean isCancelled() {
                    return true;
                }

                public boolean isDone() {
                    return false;
                }

                public Bundle getBundleResult() throws OperationCanceledException, IOException, AuthenticatorException {
                    return null;
                }

                public Bundle getBundleResultWithTimeout(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
                    return null;
                }
            };
            msgCallback.run(f);
        } else {

            // From API 22 the removeAccount overload takes an Activity, passed as null, and a null
            // handler sends the callback to the main thread.
            if (Build.VERSION.SDK_INT >= 22) {
                getAccountManager(msgContext).removeAccount(getAccount(msgContext), null, msgCallback, null);
            } else {
                getAccountManager(msgContext).removeAccount(getAccount(msgContext), msgCallback, null);
            }
        }
    }

    public static String getAuthToken(Context msgContext) {

        if (getAccount(msgContext) == null) {
            return null;
        }
        // peekAuthToken reads only the cached token and never asks the authenticator, so it
        // returns null until setAuthToken has run.
        return getAccountManager(msgContext).peekAuthToken(getAccount(msgContext), "full-access");
    }

    public static String getPassword(Context context) {
        // Returns an empty string, not null, when logged out.
        return isLoggedIn(context) ? getAccountManager(context).getPassword(getAccount(context)) : "";
    }

    public static void setUserData2(Context context, String key, String value) {
        if (isLoggedIn(context)) {
            Account account = getAccount(context);
            AccountManager accountManager = getAccountManager(context);
            accountManager.setUserData(account, key, value);
        }
    }

    public static String getUserData2(Context context, String key) {
        if (isLoggedIn(context)) {
            Account account = getAccount(context);
            AccountManager accountManager = getAccountManager(context);
            return accountManager.getUserData(account, key);
        } else {
            return null;
        }
    }

    /**
     * Copies a fixed list of user-data keys into a new Bundle. Absent keys are stored as null
     * values, and each read repeats the login check.
     */
    public static Bundle getAccountBundle(Context context) {
        if (!isLoggedIn(context)) {
            return null;
        }
        Account account = getAccount(context);
        Bundle result = new Bundle();
        result.putString("extra-username", getUserData2(context, "extra-username"));
        result.putString("extra-about-me", getUserData2(context, "extra-about-me"));
        result.putString("extra-avatar", getUserData2(context, "extra-avatar"));
        result.putString("extra-birthday", getUserData2(context, "extra-birthday"));
        result.putString("extra-gender", getUserData2(context, "extra-gender"));
        result.putString("extra-score", getUserData2(context, "extra-score"));
        result.putString("extra-vip", getUserData2(context, "extra-vip"));
        result.putString("extra-vip-exp", getUserData2(context, "extra-vip-exp"));
        result.putString("credential-access-token", getUserData2(context, "credential-access-token"));
        result.putString("credential-phone", getUserData2(context, "credential-phone"));
        result.putString("credential-provider", getUserData2(context, "credential-provider"));
        result.putString("credential-open-id", getUserData2(context, "credential-open-id"));
        result.putString("credential-email", getUserData2(context, "credential-email"));
        result.putString("extra-refesh-token", getUserData2(context, "extra-refesh-token"));
        return result;
    }


}
