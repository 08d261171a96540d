package com.quasavex.unitylib.web;

/**
 * Result of one request of the old layer, called on the main thread.
 */
public interface ICallBack {

    /**
     * @param tag        the tag the request was sent with (usually its method name)
     * @param isSuccess  whether the server answered with an HTTP success code and no error
     * @param statusCode the error code of the answer's envelope, else the HTTP status code, 0
     *                   when no answer came
     * @param response   the answer body, null when no answer came
     */
    void onResult(String tag, boolean isSuccess, int statusCode, String response);
}
