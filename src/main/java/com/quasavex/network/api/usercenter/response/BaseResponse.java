package com.quasavex.network.api.usercenter.response;

/**
 * The data of a user-centre reply that carries nothing the app reads.
 */
public class BaseResponse {
}
