/*
 * Builds the login choice dialog. eLogin.QQ, eLogin.WX and eLogin.GUEST logins go to UserManager
 * with the listener, while the phone icon and the other-account text hide this dialog and open
 * PhoneLoginDialog. The layout branch is picked once, in createDialog. BaseLoginDialog reuses the
 * cached Dialog for later instances, so a change of option or token takes effect only after
 * DialogCache.dismissAll clears the cache.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 游戏登录选择页面
 * <li>手机号登录</li>
 * <li>QQ登录</li>
 * <li>微信登录</li>
 * <li>游客登录</li>
 */
public class MainLoginDialog extends BaseLoginDialog {
    private static final int LAYOUT_RES = R.layout.fg_main_login_dialog;
    /**
     * Set to this in createDialog so the click handlers can call hide on the instance that built
     * the Dialog.
     */
    private MainLoginDialog instance;

    public MainLoginDialog(Activity context, UserListener listener) {
        super(context, listener);
    }

    /**
     * A reused cached Dialog needs nothing refreshed here.
     */
    @Override
    public void onAttach(Activity activity) {
    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The dialog width is 80 percent of the display width; for example, 1080 px gives 864 px,
        // and the cast truncates any fraction.
        int dialogWidth = (int) (width * 0.8);

        instance = this;
        View view = LayoutInflater.from(activity).inflate(LAYOUT_RES, null);

        // Switch-account mode applies when the option is SWITCHACCOUNT or a token is already held.
        // It shows the switch title and the close button and hides the third-party title and the
        // guest panel.
        if (FGSDKApi.option == eOption.SWITCHACCOUNT || UserManager.getToken() != null) {
            view.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.VISIBLE);

            ImageView closeButton = view.findViewById(R.id.fg_switch_close_image_btn);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses every cached login dialog and empties the cache, so the next
                    // MainLoginDialog builds afresh.
                    DialogCache.dismissAll();
                }
            });

            view.findViewById(R.id.fg_three_party_title).setVisibility(View.GONE);
            view.findViewById(R.id.fg_main_guest_panel).setVisibility(View.GONE);

        } else {
            // Guest login is wired only outside switch-account mode, where its panel is visible.
            ImageView guestImage = view.findViewById(R.id.fg_main_guest_image);
            view.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.GONE);

            guestImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserManager.login(eLogin.GUEST, activity, getListener());
                }
            });
        }

        TextView mOtherTextView = view.findViewById(R.id.fg_main_other_text);
        mOtherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide, not dismiss, keeps this Dialog for PhoneLoginDialog's back button; a
                // PhoneLoginDialog built earlier is reused from DialogCache.
                instance.hide();
                new PhoneLoginDialog(activity, getListener()).show();
            }
        });

        ImageView qqImage = view.findViewById(R.id.fg_main_qq_image);
        qqImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.login(eLogin.QQ, activity, getListener());
            }
        });

        ImageView wxImage = view.findViewById(R.id.fg_main_wx_image);
        wxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.login(eLogin.WX, activity, getListener());
            }
        });

        ImageView phoneImage = view.findViewById(R.id.fg_main_phone_image);
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.hide();
                new PhoneLoginDialog(activity, getListener()).show();
            }
        });
        
        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        // The dialog is not cancelable, so back presses do not close it, and its height fills the
        // parent.
        dialog.setCancelable(false);
        dialog.setContentView(view,
                new LinearLayout.LayoutParams(dialogWidth,
                        LinearLayout.LayoutParams.FILL_PARENT));
        return dialog;
    }
}
