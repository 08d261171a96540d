package com.quasavex.network.api.environment;

import android.content.Context;

import com.quasavex.tools.enumdefine.ServerType;
import com.quasavex.tools.prefs.PreferenceUtils;

/**
 * Which back end the app uses, public or test, as chosen on the developer page. It is stored as
 * the ServerType ordinal under SP_KEY_SERVER_TYPE, public by default; it takes effect at the next
 * start.
 */
public class EnvironmentManager {
    public static final String KEY_SERVER_TYPE = "SP_KEY_SERVER_TYPE";

    private final Context context;

    public EnvironmentManager(Context context) {
        this.context = context;
    }

    public ServerType getServerType() {
        int index = PreferenceUtils.getInt(context, KEY_SERVER_TYPE, ServerType.SERVER_WING_PUB.ordinal());
        return index == ServerType.SERVER_QD_TEST.ordinal() ? ServerType.SERVER_QD_TEST : ServerType.SERVER_WING_PUB;
    }

    public void setServerType(ServerType type) {
        PreferenceUtils.putInt(context, KEY_SERVER_TYPE, type.ordinal());
    }
}
