package com.quasavex.tools.enumdefine;

/**
 * Back-end environment chosen on the developer page: the test server or the public one.
 */
public enum ServerType {
    SERVER_QD_TEST,
    SERVER_WING_PUB
}
