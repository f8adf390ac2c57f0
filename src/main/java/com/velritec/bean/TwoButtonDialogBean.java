/*
 * Mutable carrier for one two-button prompt. FGSDKApi.showTwoButtonDialog(bean) unpacks it field
 * by field into the five-argument overload.
 */
package com.velritec.bean;

import android.view.View;

/**
 * 两个按钮的提示框内容
 */
public class TwoButtonDialogBean {
    /**
     * Every field starts as null and is passed on as it stands if never set.
     */
    private String message;
    private String confirmText;
    private String cancelText;
    /**
     * The click listeners are handed to the dialog helper unwrapped. Any closing of the dialog is
     * up to them or to that helper.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
