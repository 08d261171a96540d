package com.quasavex.wing.mvp.main.user.usercenter;

/**
 * Header row of the user centre: avatar, name, VIP mark, score, sign-in link and new-message dot.
 * UserPresenter changes it in place and UserCenterTopAdapter shows it.
 */
public class UserHeaderItem {

    /**
     * Null shows the placeholder name.
     */
    private String userName;

    /**
     * Null shows the default avatar.
     */
    private String avatarUrl;

    private String score;

    private boolean vip;

    // the sign-in link shows while logged out
    private boolean signVisible;

    // the score shows while logged in
    private boolean scoreVisible;

    private boolean newMessage;

    /**
     * vipIconRes is the level icon callers pass; the header layout shows its own VIP mark.
     */
    public UserHeaderItem(String userName, int vipIconRes, String avatarUrl, String score,
            boolean vip, boolean signVisible, boolean scoreVisible, boolean newMessage) {
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.score = score;
        this.vip = vip;
        this.signVisible = signVisible;
        this.scoreVisible = scoreVisible;
        this.newMessage = newMessage;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatar(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getScore() {
        return this.score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isVip() {
        return this.vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isSignVisible() {
        return this.signVisible;
    }

    public void setShowLogin(boolean signVisible) {
        this.signVisible = signVisible;
    }

    public boolean isScoreVisible() {
        return this.scoreVisible;
    }

    public void setOnline(boolean online) {
        this.scoreVisible = online;
    }

    public boolean hasNewMessage() {
        return this.newMessage;
    }

    public void setHasNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }
}
