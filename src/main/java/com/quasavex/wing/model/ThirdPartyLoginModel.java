package com.quasavex.wing.model;

import java.io.Serializable;

/**
 * A user signed in through a third-party platform (platformType 0 WeChat, 1 QQ, 2 Weibo) with the
 * profile read from that platform; passed to the phone binding screen as an extra.
 */
public class ThirdPartyLoginModel implements Serializable {
    public String openId;
    public String accessToken;
    public String refreshToken;
    public int platformType;
    public String nickname;
    public String avatarUrl;
    public String country;
    public String province;
    public String city;
    /** Display text, not the platform's code. */
    public String gender;
}
