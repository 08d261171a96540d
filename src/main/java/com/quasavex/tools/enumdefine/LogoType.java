package com.quasavex.tools.enumdefine;

/**
 * Corner logo of a movie, from the server's "logo_img" ordinal. PVR_LOGO_VIP marks content that
 * needs a VIP account.
 */
public enum LogoType {
    PVR_LOGO_NULL,
    PVR_LOGO_VIP
}
