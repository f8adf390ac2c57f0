/*
 * Builds the phone-number login dialog. The user enters a number, and a valid one is sent with
 * signed parameters to the login-code endpoint; a response errno of 1001 replaces this dialog with
 * VerifyCodeDialog for that number. Back hides this dialog and shows MainLoginDialog, close
 * dismisses it, and a clear button empties the field. As a BaseLoginDialog subclass its Dialog is
 * cached by class name, so createDialog runs once per cache lifetime and onAttach runs for later
 * instances.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.ResponseParser;
import com.velritec.fgsdk.utils.SignUtils;
import com.velritec.fgsdk.utils.ToastUtils;
import com.velritec.fgsdk.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他账号登录页面
 * <li>手机短信登录</li>
 */
public class PhoneLoginDialog extends BaseLoginDialog {
    private static final int LAYOUT_RES = R.layout.fg_other_login_dialog;

    private EditText phoneEdit;
    private ImageView clearButton;
    private InputMethodManager inputMethod;
    /**
     * Set to this in createDialog so the handlers and the response callback act on the instance
     * that built the Dialog.
     */
    private PhoneLoginDialog instance;

    public PhoneLoginDialog(Activity activity, UserListener listener) {
        super(activity, listener);
    }

    /**
     * Runs instead of createDialog when the cached Dialog is reused, repeating the soft-keyboard
     * request made there.
     */
    @Override
    public void onAttach(Activity activity) {
        inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.showSoftInput(phoneEdit, InputMethodManager.SHOW_FORCED);
        inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int dialogWidth = (int) (width * 0.8);
        View other_login_view = LayoutInflater.from(activity).inflate(LAYOUT_RES, null);

        instance = this;

        phoneEdit = other_login_view.findViewById(R.id.fg_other_dialog_phone_edit);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text. clearButton is assigned
                // further down, before any text change can fire.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Asks for the keyboard, with the phone field as target, while the dialog is being built.
        inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.showSoftInput(phoneEdit, InputMethodManager.SHOW_FORCED);
        inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        Button sendCodeButton = other_login_view.findViewById(R.id.fg_other_dialog_send_code_btn);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed first, so surrounding spaces do not fail
                // Validator.isValidPhone; an invalid number only shows a toast.
                String phone = phoneEdit.getText().toString().trim();
                if (Validator.isValidPhone(phone)) {
                    sendVerifyCode(activity, phone);
                } else {
                    ToastUtils.show(activity, "请输入正确格式的手机号");
                }

            }
        });

        ImageView backMainView = other_login_view.findViewById(R.id.fg_other_back_main_text);
        backMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then hides this Dialog so it can be shown again, then opens
                // MainLoginDialog, which reuses its cached Dialog if one exists.
                inputMethod.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                instance.hide();
                new MainLoginDialog(activity, getListener()).show();
            }
        });

        ImageView closeImg = other_login_view.findViewById(R.id.fg_other_close_image);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss leaves the instance registered in DialogCache.
                dismiss();
            }
        });


        clearButton = other_login_view.findViewById(R.id.fg_phone_no_edit_clear_img);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(other_login_view,
                new LinearLayout.LayoutParams(dialogWidth,
                        LinearLayout.LayoutParams.FILL_PARENT));
        return dialog;
    }

    /**
     * Builds the request parameters, signs them, and attaches a listener that opens
     * VerifyCodeDialog on success or shows a failure toast.
     */
    public void sendVerifyCode(final Activity activity, final String phone) {
        JSONObject sendCodeParams = new JSONObject();
        try {
            sendCodeParams.put("regtime", System.currentTimeMillis());
            sendCodeParams.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            sendCodeParams.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            sendCodeParams.put("phone", phone);
            sendCodeParams.put("username", UserManager.getUsername());
            // With no token, org.json's put with a null value removes the key, so token is absent
            // from both the params and the signed string.
            sendCodeParams.put("token", UserManager.getToken());

            // 生成签名
            String signString = SignUtils.sign(SignUtils.toSignString(sendCodeParams)
                    + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            // The signature covers SignUtils.toSignString of the params with the app key appended
            // as &key=. sign is added afterwards, so it is not part of what it signs.
            sendCodeParams.put("sign", signString);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed, and the request is still built with
            // whatever fields were already set.
            e.printStackTrace();
        }

        new HttpRequest()
                .setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/logincode")
                .setParams(sendCodeParams)
                .setListener(new HttpRequest.HttpResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response, an unparsed record and any errno other than 1001 all lead to
                // the same failure toast.
                if (response != null) {
                    RetRecord retRecord = ResponseParser.parse(response);
                    if (retRecord != null) {
                        int errno = retRecord.getErrno();
                        if (errno == 1001) {
                            VerifyCodeDialog smsDialog = new VerifyCodeDialog(activity, getListener());
                            smsDialog.setPhone(phone);
                            // This dialog is dismissed before the code dialog is shown, and
                            // VerifyCodeDialog gets the same listener.
                            instance.dismiss();
                            smsDialog.show();
                        } else {
                            ToastUtils.show(activity, "验证码发送失败，请稍后再试");
                        }
                    } else {
                        ToastUtils.show(activity, "验证码发送失败，请稍后再试");
                    }
                } else {
                    ToastUtils.show(activity, "验证码发送失败，请稍后再试");
                }
            }
        });
    }
}
