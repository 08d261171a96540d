/*
 * Holds either an Activity or a Fragment, whichever constructor was used, and hands it out cast to
 * the view interface each factory asks for. Only getActivity bridges the two cases; every other
 * getter reads only its own field.
 */
package com.quasavex.wing.injection.providers;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.quasavex.wing.auth.view.SignInView;
import com.quasavex.wing.auth.view.UserInfoView;
import com.quasavex.wing.auth.view.UserProfileView;
import com.quasavex.wing.mvp.main.user.UserView;
import com.quasavex.wing.mvp.vip.VIPTypeListView;

public class ProvisionHolder {

    private Activity activity;
    private Fragment fragment;

    public ProvisionHolder(Activity activity){
        this.activity = activity;
    }

    public ProvisionHolder(Fragment fragment){
        this.fragment = fragment;
    }

    public Activity getActivity() {
        // For a fragment-built holder this returns the fragment's current activity, which is null
        // while the fragment is detached.
        if (activity == null)
            return fragment.getActivity();

        return activity;
    }

    public SignInView getLoginActivity(){
        // Returns null for a fragment-built holder because activity was never set; an activity
        // that does not implement SignInView throws ClassCastException.
        return (SignInView)activity;
    }

    public UserInfoView getRegisterActivity(){
        // Same rule as getLoginActivity: null without an activity, ClassCastException for an
        // activity of another type.
        return (UserInfoView)activity;
    }

    public UserProfileView getForgotPasswordActivity(){
        return (UserProfileView)activity;
    }

    public UserView getUserFragment(){
        // Returns null for an activity-built holder because only the Fragment constructor sets
        // fragment.
        return (UserView)fragment;
    }

    public VIPTypeListView getVipActivity() {
        return (VIPTypeListView)activity;
    }
}
