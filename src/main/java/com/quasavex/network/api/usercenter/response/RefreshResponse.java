package com.quasavex.network.api.usercenter.response;

/**
 * The data of a token refresh.
 */
public class RefreshResponse {
}
