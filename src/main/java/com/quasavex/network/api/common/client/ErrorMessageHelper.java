package com.quasavex.network.api.common.client;

import android.content.Context;

import com.quasavex.wing.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Turns a failed request into text for the user. Error codes of both the main API and the user
 * centre (whose exceptions carry the code as their message) map to the app's error strings;
 * network failures get the network messages.
 */
public final class ErrorMessageHelper {
    private static ErrorMessageHelper instance;

    private final Context context;

    private ErrorMessageHelper(Context context) {
        this.context = context;
    }

    public static synchronized ErrorMessageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorMessageHelper(context.getApplicationContext());
        }
        return instance;
    }

    public String getErrorMessage(Exception error) {
        return resolveErrorMessage(error, context.getString(R.string.error_code_unknown));
    }

    /** The fallback when the error has no message of its own. */
    public String resolveErrorMessage(Exception error, String fallback) {
        int res = messageRes(error);
        return res == 0 ? fallback : context.getString(res);
    }

    private static int messageRes(Exception error) {
        if (error instanceof SocketTimeoutException) {
            return R.string.error_code_net_time_out;
        }
        if (error instanceof IOException) {
            return R.string.error_code_net_error;
        }
        int code;
        if (error instanceof ApiException) {
            code = ((ApiException) error).getErrorCode();
        } else {
            try {
                code = Integer.parseInt(String.valueOf(error.getMessage()).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        switch (code) {
            case 404:
                return R.string.error_code_user_error;
            case 412:
                return R.string.error_code_parameter_missing_code;
            case 413:
            case 438:
                return R.string.error_code_parameter_password_error;
            case 432:
                return R.string.error_code_parameter_invalid_code;
            case 433:
                return R.string.error_code_parameter_pwd_too_short;
            case 434:
                return R.string.error_code_parameter_pwd_too_long;
            case 435:
                return R.string.error_code_parameter_user_name_too_short;
            case 436:
                return R.string.error_code_parameter_user_name_too_long;
            case 437:
                return R.string.error_code_parameter_code_expired;
            case 440:
                return R.string.error_code_parameter_user_exists;
            case 441:
                return R.string.error_code_parameter_user_inactivated;
            case 442:
                return R.string.error_code_not_enough_score;
            case 443:
                return R.string.error_code_user_name_be_token;
            case 450:
                return R.string.error_code_security_code_not_send;
            case 510:
                return R.string.error_code_email_send_faild;
            case 511:
                return R.string.error_code_auth_code_send_fail;
            case 512:
                return R.string.error_code_auth_code_send_too_fast;
            case 4001:
                return R.string.error_code_net_time_out;
            case 4000:
            case 4002:
                return R.string.error_code_net_error;
            default:
                return 0;
        }
    }
}
