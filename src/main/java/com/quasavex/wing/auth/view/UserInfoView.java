package com.quasavex.wing.auth.view;

import java.util.List;

/**
 * The profile page as its presenter sees it.
 */
public interface UserInfoView {
    void setLoading(boolean loading);

    void showUserInfo(String avatarUrl, String nickname, boolean vip, String score);

    void showProfileItems(List<?> items);
}
