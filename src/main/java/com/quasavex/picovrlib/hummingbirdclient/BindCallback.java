package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Told when HbClientActivity's connection to the controller service is made or lost.
 */
public interface BindCallback {
    void bindSuccess();

    void unbindSuccess();
}
