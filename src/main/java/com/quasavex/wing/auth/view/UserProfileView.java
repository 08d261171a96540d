package com.quasavex.wing.auth.view;

import android.net.Uri;

/**
 * The profile editing screen as its presenter sees it. Gender codes: 0 male, 1 female.
 */
public interface UserProfileView {
    void setAvatar(String url);

    void setAvatarUri(Uri uri);

    String getNickname();

    void setNickname(String value);

    String getBirthday();

    void setBirthday(String birthday);

    int getGenderCode();

    void setGender(String value);

    String getAboutMeText();

    void setAboutMe(String aboutme);

    void setLoading(boolean loading);

    void setUsername(String username);

    void setScore(String score);
}
