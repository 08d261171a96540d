package com.quasavex.network.api.usercenter.response;

/**
 * The data of a profile request: the fields the account keeps.
 */
public class UserResponse {
    private String username;
    private String aboutme;
    private String avatar;
    private String birthday;
    private String gender;

    public String getUsername() {
        return username;
    }

    public String getAboutme() {
        return aboutme;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }
}
