/*
 * newLogin and switchAccount store a value into FGSDKApi.option just before the login box opens.
 */
package com.velritec.fgsdk.module.e;

/**
 * 登录框的打开方式：普通登录或切换账号
 */
public enum eOption {
    LOGIN, SWITCHACCOUNT
}
