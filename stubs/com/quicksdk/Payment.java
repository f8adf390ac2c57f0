// Stand-in for QuickSDK Payment: plain replacement acting as the channel's pay screen; not the vendor's code.
// Nothing is paid unless a test says so with setPaid(true).
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();
    private boolean paid, cancelNext;
    private OrderInfo lastOrder;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        lastOrder = order;
        QuickSDK q = QuickSDK.getInstance();
        String id = order.getCpOrderID();
        if (cancelNext) {
            cancelNext = false;
            QuickSDK.post(() -> q.payNotifier.onCancel("2"));
        } else if (paid) {
            QuickSDK.post(() -> q.payNotifier.onSuccess("0", "支付成功", id));
        } else {
            QuickSDK.post(() -> q.payNotifier.onFailed("1", "未支付", id));
        }
    }

    public OrderInfo getLastOrder() {
        return lastOrder;
    }

    /** Hook (tests only): whether the pay screen reports the order as paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Hook: the next pay is cancelled. */
    public void cancelNextPay() {
        cancelNext = true;
    }
}
