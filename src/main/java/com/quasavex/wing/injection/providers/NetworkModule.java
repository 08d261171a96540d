/*
 * Supplies ErrorMessageHelper instances built from the Context given at construction.
 */
package com.quasavex.wing.injection.providers;

import android.content.Context;

import com.quasavex.network.api.common.client.ErrorMessageHelper;

public class NetworkModule {

    private Context context;

    public NetworkModule(Context context) {
        this.context = context;
    }

    public ErrorMessageHelper provideApiClient() {
        // Every call asks ErrorMessageHelper.getInstance with the same stored context.
        return ErrorMessageHelper.getInstance(context);
    }
}
