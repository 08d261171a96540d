package com.quasavex.network.api.usercenter.response;

/**
 * The data of a profile request.
 */
public class UserResponse {
}
