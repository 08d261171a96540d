/*
 * Root graph contract: injects WXEntryActivity and exposes the event bus manager and auth helper
 * that DaggerUiComponent reads from its parent.
 */
package com.quasavex.wing.di;

import com.quasavex.wing.auth.ThirdPartyAuthHelper;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.wxapi.WXEntryActivity;

public interface AppComponent {
    void inject(WXEntryActivity activity);

    EventBusManager getPvrAuth();

    ThirdPartyAuthHelper getAuthService();
}
