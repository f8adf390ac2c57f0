/*
 * Tests the channel base activity through Channel, whose hooks answer at once. Init succeeds and
 * login returns the editable sign object. The hooks count logins, exits and role reports, and
 * record the last payment instead of paying. The tests then drive the base class's sign-in, retry,
 * logout, pay, back-key, exit and offline flows, and read the outcome from the WebView URL,
 * dialogs, toasts and these counters.
 */
package com.velritec.fgsdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.raldania.jzjy.quick.Host;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.tencent.X5.JsBridge;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelMainActivityTest extends Host {
    /**
     * A token signed over "quick:dy10001", which the platform accepts for uid dy10001.
     */
    static final String TOKEN = SignUtils.sign("quick:dy10001");
    static final int FIRST = R.id.fg_custom_dialog_positive, SECOND = R.id.fg_custom_dialog_negative;

    static class Channel extends ChannelMainActivity {
        /**
         * The login answer handed to the base class. Tests edit it to change how the next login or
         * check ends.
         */
        JSONObject sign = new JSONObject(Map.of("uid", "dy10001", "token", TOKEN));
        int logins, exits, roles;
        PayBean order;
        JSONObject payData;

        protected void channelInit(ChannelInitCallback cb) { cb.onSuccess(); }
        protected void channelLogin(LoginBean b, ChannelLoginCallback cb) { logins++; cb.onSuccess(sign, new JSONObject()); }
        /**
         * Copies the uid into the openid, so an empty uid leaves the openid empty.
         */
        protected void channelCheckTokenBack(LoginBean b, JSONObject data) { b.setOpenid(data.optString("uid")); }
        protected void channelOrderSign(String orderNo, JSONObject sign, JSONObject extra) {
            // Adds the order number to the sign data sent for the order.
            try { sign.put("order_no", orderNo); } catch (Exception e) {}
        }
        public void channelPay(PayBean b, JSONObject data) { order = b; payData = data; }
        protected void submitChannelRole() { roles++; }
        protected void channelExit() { exits++; }
        protected void afterInitView() {}
        protected void onChannelCreate(Bundle b) {}
        protected void onChannelStart() {}
        protected void onChannelResume() {}
        protected void onChannelPause() {}
        protected void onChannelStop() {}
        protected void onChannelRestart() {}
        protected void onChannelDestroy() {}
        protected void onChannelNewIntent(Intent i) {}
        protected void onChannelActivityResult(int r, int c, Intent d) {}
        protected boolean onChannelKeyUp(int k, KeyEvent e) { return false; }
        protected boolean onChannelKeyDown(int k, KeyEvent e) { return false; }
        protected void onChannelBackPressed() {}
    }

    static Channel signedIn() {
        // Built without an intent, since the channel activity is opened directly.
        Channel c = Robolectric.buildActivity(Channel.class).setup().get();
        waitFor(() -> webUrl(c.mWebView) != null);
        return c;
    }

    static void signsInAgain(Channel c) {
        String old = webUrl(c.mWebView);
        // A changed URL means a new sign-in has completed and loaded a page with its new token.
        waitFor(() -> !old.equals(webUrl(c.mWebView)));
    }

    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Unlike AppFlowTest's click, this one idles afterwards so the click's posted work has
        // run.
        idle();
    }

    @Test
    public void signsInAndOpensTheGame() {
        Channel c = signedIn();
        assertEquals("dongyouxi_dy10001", UserManager.getUsername());
        assertEquals(FGSDKApi.getConfig("HOST_URL") + "index.html?api_token=" + UserManager.getToken(), webUrl(c.mWebView));
        pageFinished(c.mWebView);
        assertTrue(c.getWebViewStatus());
        assertEquals("", dialogText());
    }

    @Test
    public void refusedCheckOrLoginRetries() throws Exception {
        var ac = Robolectric.buildActivity(Channel.class);
        // Set before setup so the very first login already carries the refused token.
        ac.get().sign.put("token", "bad");
        Channel c = ac.setup().get();
        waitFor(() -> dialogText().equals("[验证用户信息失败][重新验证][退出游戏]"));
        // the check passes for uid "", but the platform wants an openid
        c.sign.put("uid", "").put("token", SignUtils.sign("quick:"));
        click(FIRST);
        waitFor(() -> dialogText().equals("[登录失败，请重新登录][重新登录][退出游戏]"));
        c.sign.put("uid", "dy10001").put("token", TOKEN);
        click(FIRST);
        waitFor(() -> webUrl(c.mWebView) != null);
        assertEquals(2, c.logins);
    }

    @Test
    public void reChannelLoginAndLogout() {
        Channel c = signedIn();
        // With false, the base class signs in again without asking. With true, it shows the
        // message with retry and exit buttons.
        c.reChannelLogin("x", false);
        signsInAgain(c);
        c.reChannelLogin("过期", true);
        assertEquals("[过期][重试][退出]", dialogText());
        click(FIRST);
        signsInAgain(c);
        c.reChannelLogin("过期", true);
        click(SECOND);
        // "退出" calls channelExit once instead of exiting the process.
        assertEquals(1, c.exits);
        // Logout hides the WebView, shows the boot panel and signs in again.
        c.channelLogout();
        assertEquals(View.GONE, c.mWebView.getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.fg_boot_panel).getVisibility());
        signsInAgain(c);
        // Four logins: the start, the silent re-login, the retried one and the one after logout.
        assertEquals(4, c.logins);
    }

    @Test
    public void pageBridgePaysAndReportsTheRole() {
        Channel c = signedIn();
        JsBridge js = (JsBridge) shadowOf(c.mWebView.getView()).getJavascriptInterface("android");
        js.pay("{\"order_no\":\"ORD1001\"}");
        waitFor(() -> c.payData != null);
        // The role name comes from the platform's role for dy10001, loaded before the payment.
        assertEquals("紫霞仙", c.getGameRoleInfo().getData().optString("roleName"));
        assertEquals("ORD1001", c.order.getData().optString("order_no"));
        assertEquals("60元宝", c.payData.optString("goodsname"));
        // Paying does not submit the role. Only uploadUserInfo and upgradeRoleInfo do, each once.
        assertEquals(0, c.roles);
        js.uploadUserInfo("{}");
        waitFor(() -> c.roles == 1);
        js.upgradeRoleInfo("{}");
        waitFor(() -> c.roles == 2);
        js.pay("");
        js.pay("x");
        // Both empty and malformed parameters are refused, each with its own toast, so two toasts
        // in all.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("支付参数异常，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAndExitDialog() {
        Channel c = signedIn();
        // The back key calls channelExit directly and shows no dialog.
        c.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, c.exits);
        c.exitGame();
        // In this dialog the first button cancels and the second confirms, the reverse of the
        // splash's order.
        assertEquals("[确定退出？][取消][确定]", dialogText());
        click(FIRST);
        assertEquals("", dialogText());
        c.exitGame();
        // Confirming reaches System.exit, which exits intercepts.
        assertTrue(exits(() -> click(SECOND)));
    }

    @Test
    public void noNetworkDialog() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        var online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Channel c = Robolectric.buildActivity(Channel.class).setup().get();
        String offline = "[网络连接不可用，请检查网络设置][设置网络][重新加载]";
        assertEquals(offline, dialogText());
        // The first button opens wireless settings with request code 1000. Returning while still
        // offline shows the dialog again.
        click(FIRST);
        var settings = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(1000, settings.requestCode);
        shadowOf(c).receiveResult(settings.intent, 0, null);
        assertEquals(offline, dialogText());
        shadowOf(cm).setActiveNetworkInfo(online);
        // After the network returns, reload goes on to sign in and load the game.
        click(SECOND);
        waitFor(() -> webUrl(c.mWebView) != null);
    }
}
