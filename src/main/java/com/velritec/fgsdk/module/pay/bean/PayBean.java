/*
 * Wraps the data object of a successful order reply; getOrder builds one only on errno 1001.
 */
package com.velritec.fgsdk.module.pay.bean;

import org.json.JSONObject;

/**
 * 平台返回的订单信息
 */
public class PayBean {
    private JSONObject data;

    public PayBean(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
