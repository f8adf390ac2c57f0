/*
 * signIn calls beforeAuth before sending and afterAuth with the parsed reply.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 登录回调：登录前、第三方授权、登录结果
 */
public interface UserListener {
    void beforeAuth();

    void doAuth();

    void afterAuth(RetRecord record);
}
