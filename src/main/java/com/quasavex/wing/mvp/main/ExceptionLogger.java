/*
 * Singleton ErrorListener that handles request failures only by writing each exception's toString
 * to the debug log; getInstance returns one shared instance.
 */
package com.quasavex.wing.mvp.main;

import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.tools.log.Logger;

final class ExceptionLogger implements ErrorListener {

    private ExceptionLogger() {

    }

    private static final ExceptionLogger instance = new ExceptionLogger();

    public static ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onError(Exception e) {
        Logger.debug(e.toString());
    }
}
