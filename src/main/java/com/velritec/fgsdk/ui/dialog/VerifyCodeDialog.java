/*
 * Builds the login dialog for entering the SMS code. Its button reads the typed code, sends it
 * with the phone number to the code-login path through FGSDKApi.signIn, and passes the outcome to
 * this dialog's own listener. setPhone must be called before the button is pressed, because the
 * handler reads the shared static phone at click time, not when the dialog is built.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码登录页面，接在 PhoneLoginDialog 之后
 */
public class VerifyCodeDialog extends BaseLoginDialog {
    /**
     * Static because instances of this class share one cached Dialog, whose click handler reads it.
     */
    private static String phone;

    public VerifyCodeDialog(Activity activity, UserListener listener) {
        super(activity, listener);
    }

    public void setPhone(String phone) {
        VerifyCodeDialog.phone = phone;
    }

    /**
     * Does nothing here.
     */
    @Override
    public void onAttach(Activity activity) {
    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fg_verify_code_dialog, null);
        EditText codeEdit = view.findViewById(R.id.fg_verify_code_edit);
        view.findViewById(R.id.fg_verify_login_btn).setOnClickListener(v -> {
            // Trimmed first, so a code of only spaces counts as empty and no request is sent.
            String code = codeEdit.getText().toString().trim();
            if (LibSysUtils.isEmpty(code)) {
                ToastUtils.show(activity, "请输入验证码");
                return;
            }
            JSONObject params = new JSONObject();
            try {
                // If setPhone was never called, phone is null and put drops the key.
                params.put("phone", phone);
                params.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On errno 1001, signIn has already saved the record and dismissed the cached dialogs
            // before afterAuth runs.
            FGSDKApi.signIn("/api/appsdk/codelogin", params, new UserListener() {
                @Override
                public void beforeAuth() {
                    // Forwarded synchronously, before the request leaves.
                    getListener().beforeAuth();
                }

                @Override
                public void doAuth() {
                }

                @Override
                public void afterAuth(RetRecord record) {
                    // A refused code keeps this dialog open for another try.
                    if (record == null || record.getErrno() != 1001) {
                        // The toast shows the platform's msg, or a fixed text when no reply
                        // arrived. The outer listener still gets the record afterwards, even a
                        // null one.
                        ToastUtils.show(activity, record == null ? "验证失败，请稍后再试" : record.getMsg());
                    }
                    getListener().afterAuth(record);
                }
            });
        });
        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        // Back can't close it; it stays until signIn dismisses the cached dialogs or other code
        // closes it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }
}
