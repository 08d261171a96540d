package com.quasavex.network.api.http;

/**
 * An HTTP reply with a status other than 2xx.
 */
public class HttpErrorException extends Exception {
    public HttpErrorException(int code, String message) {
        super(code + " " + message);
    }
}
