/*
 * All three values are set once in the constructor and only exposed through getters, so an
 * instance can't change after it is built. A null listener is stored without being rejected.
 */
package com.velritec.bean;

import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 第三方登录框的标题、图标和登录回调
 */
public class TPLoginBean {
    private String title;
    private int resourceId;
    private UserListener listener;

    public TPLoginBean(String title, int resourceId, UserListener listener) {
        this.title = title;
        this.resourceId = resourceId;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public int getResourceId() {
        return resourceId;
    }

    public UserListener getListener() {
        return listener;
    }
}
