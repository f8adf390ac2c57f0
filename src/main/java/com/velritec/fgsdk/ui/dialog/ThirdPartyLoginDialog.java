/*
 * Builds an uncached dialog offering one third-party login, shown with the given icon and text,
 * plus a guest login. Each button dismisses the dialog and shows a closable progress message
 * through FGCustomDialogUtils. The third-party button then calls the caller's listener doAuth on
 * the UI thread. The guest button logs in through UserManager and, on errno 1001, passes
 * data.api_token to FGMainActivity.loadWebViewUrl.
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
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONException;

/*
 * 第三方登录对话框，还可以直接登录游客账号
 */
public class ThirdPartyLoginDialog {
    private static final int LAYOUT_RES = R.layout.fg_thirdparty_login_dialog;

    private Dialog dialog;
    private Activity activity;
    private FGCustomDialogUtils dialogUtils;

	public ThirdPartyLoginDialog(Activity activity, FGCustomDialogUtils dialogUtils){
		this.activity = activity;
		this.dialogUtils = dialogUtils;
	}

	/*
	 * 创建第三方登录对话框
     * @param imgId  第三方图标
	 */
	public Dialog createDialog(String text, int imgId, final UserListener listener){
		WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		int dialogWidth = (int) (width * 0.8);

		View view = LayoutInflater.from(activity).inflate(LAYOUT_RES, null);
		ImageView guestImage = view.findViewById(R.id.fg_main_guest_image);
		guestImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog here is the field, not the local declared below; the field is set at the
				// end of createDialog, before any click can run.
				dialog.dismiss();
				dialogUtils.showRunMThreadMessageDialogIncludeClose(activity, "游戏启动中...");
				// Uses its own listener, not the one passed to createDialog, and only afterAuth
				// acts.
				UserManager.login(eLogin.GUEST, activity, new UserListener() {
					@Override
					public void beforeAuth() {
					}

					@Override
					public void doAuth() {
					}

					@Override
					public void afterAuth(RetRecord retRecord) {
						if(retRecord != null){
							if(retRecord.getErrno() == 1001) {
								// The activity must be an FGMainActivity. A JSONException from a
								// missing api_token is only printed, which leaves the progress
								// message up.
								try {
									((FGMainActivity) activity).loadWebViewUrl(retRecord.getData().getString("api_token"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
		});

		ImageView thirdPartyImage = view.findViewById(R.id.fg_thirdpart_icon);
		thirdPartyImage.setImageResource(imgId);
		thirdPartyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialogUtils.showRunMThreadMessageDialogIncludeClose(activity, "登陆中...");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only doAuth is called here; the listener's other callbacks are not.
						listener.doAuth();
					}
				});
			}
		});

		TextView textView = view.findViewById(R.id.fg_thirdparty_txt);
		textView.setText(text);

		Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(view,
				new LinearLayout.LayoutParams(dialogWidth,
						LinearLayout.LayoutParams.FILL_PARENT));
        // The field must be assigned before the dialog is returned and shown, since both click
        // handlers dismiss through it.
        this.dialog = dialog;
		return dialog;
	}
}
