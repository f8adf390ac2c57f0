/*
 * Holds a third-party account's openid and nickname. FGSDKApi.login copies both into the login
 * request whenever a bean is passed.
 */
package com.velritec.bean;

/**
 * 第三方账号信息，登录游戏平台时带上
 */
public class LoginBean {
    private String openid;
    private String nickname;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
