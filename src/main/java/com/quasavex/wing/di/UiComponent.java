/*
 * Contract for the per-screen graph: injects the sign-in, user info, edit user and VIP type list
 * activities and the user fragment; DaggerUiComponent implements it.
 */
package com.quasavex.wing.di;

import com.quasavex.wing.auth.ui.EditUserActivity;
import com.quasavex.wing.auth.ui.SignInActivity;
import com.quasavex.wing.auth.ui.UserInfoActivity;
import com.quasavex.wing.mvp.main.user.UserFragment;
import com.quasavex.wing.mvp.vip.VIPTypeListActivity;

public interface UiComponent {
    void inject(SignInActivity activity);

    void inject(UserInfoActivity activity);

    void inject(EditUserActivity activity);

    void inject(VIPTypeListActivity activity);

    void inject(UserFragment activity);
}
