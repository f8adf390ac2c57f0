/*
 * Built only by ResponseParser. msg is "" when absent, and data is null when missing or not an
 * object.
 */
package com.velritec.fgsdk.module.user.bean;

import org.json.JSONObject;

/**
 * 游戏平台的应答：errno（1001 为成功）、msg 和 data
 */
public class RetRecord {
    private int errno;
    private String msg;
    private JSONObject data;

    public RetRecord(int errno, String msg, JSONObject data) {
        this.errno = errno;
        this.msg = msg;
        this.data = data;
    }

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }
}
