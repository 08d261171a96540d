package com.quasavex.network.api.common.client;

/**
 * Receives a request's parsed result on the main thread.
 */
public interface ResultListener<T> {
    void onResult(T result);
}
