package com.bytedance.push.third;

/**
 * A push channel's registration token.
 */
public class ThirdPartyToken {
    public int type;
    public String token;

    public ThirdPartyToken(int type, String token) {
        this.type = type;
        this.token = token;
    }
}
