/*
 * Outcome of FGSDKApi.getOrder: order data, or the platform's message or a network error text.
 */
package com.velritec.fgsdk.module.pay.impl;

import com.velritec.fgsdk.module.pay.bean.PayBean;

public interface IPay {
    void success(PayBean mPayBean);

    void failed(String error);
}
