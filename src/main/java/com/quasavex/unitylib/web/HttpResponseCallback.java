package com.quasavex.unitylib.web;

import org.json.JSONObject;

/**
 * Result of one request of the old layer, decoded from the JSON envelope
 * {@code {"status":"success"|"error",...}}; called on the main thread.
 */
public interface HttpResponseCallback {

    /** No answer, or an HTTP error code. */
    void onFailure(int decode_status_code, Throwable error);

    /** Envelope status "success". */
    void onSuccess(int statusCode, JSONObject result);

    /** A canceled callback is not called any more. */
    boolean isCanceled();

    /** Envelope with a status other than "success" or "error". */
    void onResultFailed(int statusCode, JSONObject result);

    /** Envelope without a status. */
    void onResultInvalid(int statusCode, JSONObject result);

    /** The answer is no JSON object. */
    void onDecodeFailure(int decode_status_code, Throwable error);

    /** Envelope status "error". */
    void onResultError(int statusCode, JSONObject result);
}
