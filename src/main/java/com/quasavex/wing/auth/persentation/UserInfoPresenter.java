package com.quasavex.wing.auth.persentation;

import android.app.Activity;

import com.google.common.eventbus.Subscribe;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.view.UserInfoView;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.pvrauth2.event.EventBusManager;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;
import com.quasavex.wing.pvrauth2.framework.AuthService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Shows the signed-in account's data and reloads it from the server. The screen closes when the
 * user is signed out.
 */
public class UserInfoPresenter {
    private final Activity activity;
    private final UserInfoView view;
    private final EventBusManager eventBus;

    public UserInfoPresenter(Activity activity, UserInfoView view, EventBusManager eventBus) {
        this.activity = activity;
        this.view = view;
        this.eventBus = eventBus;
        eventBus.register(this);
    }

    /** Rows in the order the screen's click positions expect: 1 score, 3 buy VIP, 4 VIP privileges. */
    public void loadItems() {
        List<Object> items = new ArrayList<>();
        items.add(new TopPadding());
        items.add(new UserCenterItem(activity.getString(R.string.user_info_item_score), null,
                R.drawable.my_home_integration_normal, R.drawable.set_detail_normal, false, 15));
        items.add(new TopPadding());
        items.add(new UserCenterItem(activity.getString(R.string.user_info_item_vip_buy), null,
                R.drawable.my_home_vip_normal, R.drawable.set_detail_normal, true, 3));
        items.add(new UserCenterItem(activity.getString(R.string.user_info_item_vip_privilege), null,
                R.drawable.my_home_vip_normal, R.drawable.set_detail_normal, false, 12));
        view.showProfileItems(items);
    }

    public void checkLogin() {
        if (!AccountUtils.isLoggedIn(activity)) {
            activity.finish();
        }
    }

    /** Shows the stored data at once and asks for fresh data, which arrives as event 531. */
    public void refreshUserInfo() {
        showStoredInfo();
        AuthService.sendCommand(80, activity);
    }

    public void onDestroy() {
        eventBus.unregister(this);
    }

    @Subscribe
    public void onAuthEvent(final ResultCode result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getCode() == 530) {
                    view.setLoading(false);
                    activity.finish();
                } else if ((result.getCode() & 0x200) > 0) {
                    showStoredInfo();
                }
            }
        });
    }

    private void showStoredInfo() {
        if (!AccountUtils.isLoggedIn(activity)) {
            return;
        }
        view.showUserInfo(AccountUtils.getUserData2(activity, "extra-avatar"),
                AccountUtils.getUserData2(activity, "extra-username"),
                NumberUtils.toInt(AccountUtils.getUserData2(activity, "extra-vip")) > 0,
                AccountUtils.getUserData2(activity, "extra-score"));
    }
}
