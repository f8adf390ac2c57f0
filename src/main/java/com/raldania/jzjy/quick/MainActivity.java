/*
 * Connects the Quick channel SDK to the FG platform that this activity hosts in a web view,
 * covering account, role, payment and exit. onOtherCreate calls initQuickSdk, which registers the
 * notifiers and starts Quick. A successful init opens Quick login, and a logged-in user has its
 * token checked by the server. wuwanLogin then signs that user into the FG platform and loads the
 * game URL with the returned api_token. Payments go from pay through getFGOrder to quickPay, which
 * needs quick_roleInfo. That role is built by setUserInfo and cleared on logout or account switch.
 * The onOther* hooks forward activity lifecycle events to Sdk.
 */
package com.raldania.jzjy.quick;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velritec.bean.LoginBean;
import com.velritec.bean.TPLoginBean;
import com.velritec.bean.TwoButtonDialogBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FGMainActivity {

	private static final String TAG = "MainActivity";
	/**
	 * Only read, in initQuickSdk; since it stays false, QuickSDK is set up for portrait.
	 */
	private boolean isLandscape = false; // 是否横屏
	/**
	 * Role reported to Quick and passed with every payment; null until the first role upload and
	 * again after logout or account switch, and quickPay treats null as "fetch the role first".
	 */
	private GameRoleInfo quick_roleInfo;
	/**
	 * Set only by a successful Quick init; exit() uses it to choose between Sdk.exit and ending
	 * the process directly.
	 */
	private boolean initSdkSuccess = false;

	@Override
	protected LoginMode getLoginMode() {
		return LoginMode.THIRDPARTY;
	}

	@Override
	protected void executeOtherLogin() {

	}

	@Override
	protected TPLoginBean getTPLoginBean() {
		return null;
	}

	@Override
	protected void afterInitView(TPLoginBean tpLoginBean) {
		setShowStartDialog(false);
	}

	@Override
	protected void onOtherResume() {
		// Besides forwarding to Quick, calls the page's window.kzmusic with false when the web
		// view is showing; onOtherPause passes true, so the page gets matching calls on each
		// resume/pause pair.
		Sdk.getInstance().onResume(this);
		if (isWebViewStatus()){
			getX5WebView().loadUrl("javascript:window.kzmusic(false)");
		}
	}

	@Override
	protected void onOtherPause() {
		Sdk.getInstance().onPause(this);
		if (isWebViewStatus()) {
			getX5WebView().loadUrl("javascript:window.kzmusic(true)");
		}
	}

	@Override
	protected void onOtherStop() {
		Sdk.getInstance().onStop(this);
	}

	@Override
	protected void onOtherDestroy() {
		Sdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onOtherStart() {
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected boolean onOtherKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected boolean onOtherKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) so the base class does no default handling; exit() decides what
		// happens.
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			res = true;
		}
		return res;
	}

	@Override
	protected void onOtherBackPressed() {
		exit();
	}

	@Override
	protected void onOtherActivityResult(int requestCode, int resultCode,
			Intent data) {
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onOtherRestart() {
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onOtherNewIntent(Intent intent) {
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onOtherCreate(Bundle savedInstanceState) {
		initQuickSdk();
	}

	private void initQuickSdk() {
		// The orientation flag and notifiers are set before init, so the init result reaches the
		// InitNotifier that starts login. A retry from InitNotifier.onFailed reruns this whole
		// method, including re-registering the notifiers.
		QuickSDK.getInstance().setIsLandScape(isLandscape);
		initQkNotifiers();
		Sdk.getInstance().init(this, "YOUR_QUICK_PRODUCT_CODE",
				"YOUR_QUICK_PRODUCT_KEY");
		Sdk.getInstance().onCreate(this);
	}

	public void setUserInfo(JSONObject jsonObject) {
		// A null object is ignored and any existing role is kept; otherwise a fresh GameRoleInfo
		// replaces the old one, with missing JSON keys taking optString's default instead of
		// throwing, and the fields the JSON does not carry filled with fixed values.
		if (jsonObject != null) {

			quick_roleInfo = new GameRoleInfo();
			quick_roleInfo.setServerID(jsonObject.optString("serverId"));
			quick_roleInfo.setServerName(jsonObject.optString("serverName"));
			quick_roleInfo.setGameRoleName(jsonObject.optString("roleName"));
			quick_roleInfo.setGameRoleID(jsonObject.optString("roleId"));
			quick_roleInfo.setGameUserLevel(jsonObject.optString("level"));
			quick_roleInfo.setVipLevel(jsonObject.optString("vip"));
			quick_roleInfo.setGameBalance("0");
			quick_roleInfo.setGameUserLevel(jsonObject.optString("level"));
			quick_roleInfo.setPartyName(jsonObject.optString("partyName"));
			// 创建角色时间
			quick_roleInfo.setRoleCreateTime(jsonObject.optString("addtime"));
			// 性别
			quick_roleInfo.setGameRoleGender("男");
			// 战力，没有可以写0
			quick_roleInfo.setGameRolePower("0");
			quick_roleInfo.setPartyId("1");
			quick_roleInfo.setPartyRoleId("0");
			quick_roleInfo.setPartyRoleName("无");
			// 职业
			quick_roleInfo.setProfessionId("无");
			quick_roleInfo.setProfession("无");
			// 好友列表
			quick_roleInfo.setFriendlist("无");

			User.getInstance().setGameRoleInfo(this, quick_roleInfo, true);

		}
	}

	private void loadGameRoleInfo(String token, final JSONObject order) {

		// The token is the order's "username" when called from quickPay. Only errno 1001 stores
		// the role from "data" and resumes the same order; loadFailed takes no further step, so
		// that payment does not continue.
		FGSDKApi.loadGameUserInfo(token, null, new LoadRoleListener() {

			@Override
			public void loadSuccess(JSONObject object) {
				if (object != null && object.optInt("errno") == 1001) {
					setUserInfo(object.optJSONObject("data"));
					if (order != null) {
						quickPay(order);
					}
				}

			}

			@Override
			public void loadFailed(JSONObject object) {

			}
		});

	}
	/**
	 * 使用Quick用户信息登录游戏平台
	 * 
	 * @param userInfo Quick用户信息
	 */
	private void wuwanLogin(UserInfo userInfo) {
		if (userInfo != null) {
			// The Quick UID becomes the platform openid and the Quick user name the nickname for
			// the eLogin.LUOHUI login.
			LoginBean loginBean = new LoginBean();
			Log.i(TAG, "quick platformUid:" + userInfo.getPlatformUid());
			Log.i(TAG, "quick uid:" + userInfo.getUID());
			loginBean.setOpenid(userInfo.getUID());
			loginBean.setNickname(userInfo.getUserName());
			FGSDKApi.login(eLogin.LUOHUI, loginBean, new UserListener() {

				@Override
				public void beforeAuth() {

				}

				@Override
				public void doAuth() {

				}

				@Override
				public void afterAuth(RetRecord mRet) {
					// Success needs errno 1001 plus a non-empty api_token in data; a null record
					// or any other result shows the retry dialog, whose retry restarts the full
					// Quick login rather than only this platform login.
					if (mRet != null && mRet.getErrno() == 1001
							&& mRet.getData() != null
							&& !LibSysUtils.isEmpty(mRet.getData().optString(
									"api_token"))) {
						getDialogUtils().showRunMThreadLoadingMessageDialog(
								MainActivity.this, "正在进入游戏...");

						String token = mRet.getData().optString("api_token");
						// The response is not inspected; once the check returns, the game URL is
						// built by formatting the host URL with the token and loaded on the UI
						// thread, as web views must be touched there.
						FGSDKApi.checkOpenService(eLogin.LUOHUI,
								response -> runOnUiThread(() -> {
												webViewLoadUrl(LibSysUtils
														.FormatString(
																FGSDKApi.getHostUrl(),
																token));
										}));
					} else {
						FGSDKApi.showTwoButtonDialog("登录失败，请重新登录",
								"重新登录", "退出游戏",
								view -> {
									FGSDKApi.dialogDismiss();
									quickSdkLogin();
								}, view -> {
									FGSDKApi.dialogDismiss();
									finish();
									System.exit(0);
								});
					}
				}
			});
		}
	}

	/**
	 * quick登录
	 */
	private void quickSdkLogin() {
		// The result arrives at the LoginNotifier registered in initQkNotifiers.
		User.getInstance().login(this);
	}

	/**
	 * Quick验证用户token有效性
	 * 
	 * @param userInfo Quick用户信息
	 */
	private void quickSdkCheckToken(final UserInfo userInfo) {
		if (userInfo != null) {
			// Sends uid, token and the QUICK_PLATFORM config value to /api/appsdk/qkunverify;
			// errno 1001 moves on to the platform login, anything else offers to resend the same
			// userInfo or quit. A JSONException from put is only logged and no request is sent.
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid", userInfo.getUID());
				jsonObject.put("token", userInfo.getToken());
				jsonObject.put("platform",
						FGSDKApi.getConfig("QUICK_PLATFORM"));
				FGSDKApi.checkToken("/api/appsdk/qkunverify", jsonObject, null,
						response -> {
							if (response != null
									&& response.optInt("errno") == 1001) {
								wuwanLogin(userInfo);
							} else {
								FGSDKApi.showTwoButtonDialog("验证用户信息失败",
										"重新验证", "退出游戏", view -> {
											FGSDKApi.dialogDismiss();
											quickSdkCheckToken(userInfo);
										}, view -> {
											FGSDKApi.dialogDismiss();
											finish();
											System.exit(0);
										});
							}

						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void initQkNotifiers() {
		// The setters chain, so all six notifiers are registered by this one statement.
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				initSdkSuccess = true;
				// Login is started only from here, so Quick login never begins before init has
				// succeeded.
				quickSdkLogin();
			}

			@Override
			public void onFailed(String code, String msg) {
				FGSDKApi.showTwoButtonDialog("初始化失败：" + code, "重试", "退出游戏",
						view -> {
							FGSDKApi.dialogDismiss();
							initQuickSdk();
						}, view -> {
							FGSDKApi.dialogDismiss();
							Sdk.getInstance().exit(MainActivity.this);
							finish();
							System.exit(0);
						});
			}
		}).setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				if (userInfo != null) {
					// A Quick login is not trusted directly; it must first pass the server token
					// check.
					quickSdkCheckToken(userInfo);
				}
			}

			@Override
			public void onCancel() {

				Toast.makeText(MainActivity.this, "取消登录", Toast.LENGTH_SHORT)
						.show();
				// Cancel ("退出") ends the process; confirm ("登录") dismisses the dialog and reopens
				// Quick login.
				TwoButtonDialogBean bean = new TwoButtonDialogBean();
				bean.setMessage("退出游戏吗？");
				bean.setCancelText("退出");
				bean.setConfirmText("登录");
				bean.setCancelListener(view -> {
					finish();
					System.exit(0);
				});
				bean.setConfirmListener(view -> {
					FGSDKApi.dialogDismiss();
					quickSdkLogin();
				});
				FGSDKApi.showTwoButtonDialog(bean);

			}

			@Override
			public void onFailed(String code, String msg) {
				Toast.makeText(MainActivity.this, "登录失败：" + code,
						Toast.LENGTH_LONG).show();
				// A failure reopens the login at once, with no dialog in between.
				quickSdkLogin();
			}
		}).setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				// After logout the page returns to login and the Quick login reopens immediately.
				// The next account loads its own role.
				quick_roleInfo = null;
				switchLoginPage();
				quickSdkLogin();
			}

			@Override
			public void onFailed(String code, String msg) {
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				if (userInfo != null) {
					// The platform session and role are dropped and the login page shown before
					// the new Quick user is validated.
					FGSDKApi.quickLogOut();
					quick_roleInfo = null;
					switchLoginPage();
					quickSdkCheckToken(userInfo);
				}
			}

			@Override
			public void onFailed(String code, String msg) {
				Toast.makeText(MainActivity.this, "切换账号失败:" + code,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(MainActivity.this, "取消切换账号",
						Toast.LENGTH_SHORT).show();
			}
		}).setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String code, String msg, String order) {
				// Only a notice is shown; the order is not checked here.
				FGSDKApi.showSimpleButtonDialog("支付成功，正在发放道具...", "关闭",
						view -> {
							FGSDKApi.dialogDismiss();
						});
			}

			@Override
			public void onFailed(String code, String msg, String order) {
				Toast.makeText(MainActivity.this, "支付失败：" + msg,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel(String code) {
				Toast.makeText(MainActivity.this, "支付取消", Toast.LENGTH_SHORT)
						.show();
			}
		}).setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				finish();
				System.exit(0);
			}

			@Override
			public void onFailed(String code, String msg) {
				Toast.makeText(MainActivity.this, "退出失败：" + code,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void exit() {
		// When Quick provides its own exit dialog it is used and ExitNotifier finishes the app.
		// Otherwise this dialog asks first; on confirm, Sdk.exit is used only after a successful
		// init, else the process ends directly, and the null negative listener just closes the
		// dialog.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(this);
		} else {
			new AlertDialog.Builder(this)
					.setTitle("退出").setMessage("是否退出游戏?")
					.setPositiveButton("确定", (dialog, which) -> {
						if (initSdkSuccess) {
							Sdk.getInstance().exit(this);
						} else {
							finish();
							System.exit(0);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	@Override
	protected int getBackgroundImageId() {
		return R.drawable.start;
	}

	@Override
	public void uploadUserInfo(JSONObject jsonObject) {
		// Every role upload replaces quick_roleInfo through setUserInfo.
		setUserInfo(jsonObject);
	}

	@Override
	public void showLogin(String data) {
		
	}

	@Override
	protected String getGameUrl() {
		return null;
	}

	@Override
	public void pay(String params) {
		// JSON格式，包含订单号order_no
		if (!LibSysUtils.isEmpty(params)) {
			try {
				JSONObject data = new JSONObject(params);
				final String orderno = data.optString("order_no");
				FGSDKApi.getFGOrder(orderno, ePay.LUOHUI,
						new PayListener() {

							@Override
							public void onPay(RetRecord record) {
								if (record != null
										&& record.getErrno() == 1001) {
									quickPay(record.getData());
								}
							}

							@Override
							public void onCancel() {

							}
						}, null, null);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "支付参数异常，请联系客服", Toast.LENGTH_LONG).show();
		}
	}

	private void quickPay(JSONObject data) {
		if (data != null) {
			// With no role yet, the role is fetched using the order's "username" and this method
			// is called again with the same data once the role is set.
			if (quick_roleInfo == null) {
				loadGameRoleInfo(data.optString("username"), data);
			} else {
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setCpOrderID(data.optString("order_no"));// 订单号
				orderInfo.setGoodsName(data.optString("goodsname"));// 商品名称
				// optInt and optDouble give 0 and NaN for missing keys, so the order is built even
				// from incomplete data.
				orderInfo.setCount(data.optInt("goodsnum"));// 购买数量
				orderInfo.setAmount(data.optDouble("money"));// 金额
				// The goods ID is the current time in milliseconds, so each call sends a different
				// ID; order_no is sent both as the CP order ID and as the extra parameters.
				orderInfo.setGoodsID("" + System.currentTimeMillis());// 商品ID，使用当前时间戳
				orderInfo.setExtrasParams(data.optString("order_no"));// 扩展参数
				Payment.getInstance().pay(this, orderInfo, quick_roleInfo);
			}
		}
	}
	
}
