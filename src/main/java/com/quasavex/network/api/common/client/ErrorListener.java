package com.quasavex.network.api.common.client;

/**
 * Receives a request's failure on the main thread: an ApiException for an error reply, or the
 * exception that stopped the request (I/O, parsing).
 */
public interface ErrorListener {
    void onError(Exception error);
}
