/*
 * Renaming a constant changes the type string that reaches the platform.
 */
package com.velritec.fgsdk.module.e;

/**
 * 登录方式，按名字传给游戏平台
 */
public enum eLogin {
    GUEST, QQ, WX, DONGYOUXI, LUOHUI
}
