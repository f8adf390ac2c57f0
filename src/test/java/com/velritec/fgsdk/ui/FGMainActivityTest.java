/*
 * Tests the game screen base class through Screen. Screen takes its login mode from the static
 * mode field and passes every auth call to one shared listener, which counts doAuth calls and
 * keeps the last afterAuth record. Each test opens the screen in one mode (GUEST, BOTH, VELRITEC
 * or THIRDPARTY) and drives the login dialogs by clicking their views. The outcome is read from
 * the record's username, toasts, dialog texts and the game URL with the token. reset clears the
 * counters and the record before each test, because they are static.
 */
package com.velritec.fgsdk.ui;

import static org.junit.Assert.*;
import static com.velritec.fgsdk.ui.FGMainActivity.LoginMode.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.raldania.jzjy.quick.Host;
import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity.LoginMode;
import com.velritec.fgsdk.ui.dialog.DialogCache;
import com.velritec.fgsdk.ui.dialog.MainLoginDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FGMainActivityTest extends Host {

    /**
     * Static because Robolectric builds Screen itself and cannot pass these values in.
     */
    static LoginMode mode;
    static int others, auths;
    static RetRecord got;
    static final UserListener listener = new UserListener() {
        public void beforeAuth() {}
        public void doAuth() { auths++; }
        // Set whenever a login ends, even with a wrong SMS code, so waiting for it shows that the
        // answer has arrived.
        public void afterAuth(RetRecord r) { got = r; }
    };

    /** A channel's own game screen. */
    public static class Screen extends FGMainActivity {
        public void onOtherCreate(Bundle b) { setUserListener(listener); }
        /**
         * The third-party button's label, icon and listener, as checked in the BOTH mode test.
         */
        public TPLoginBean getTPLoginBean() { return new TPLoginBean("QQ登录", R.drawable.fg_btn_qq, listener); }
        public LoginMode getLoginMode() { return mode; }
        /**
         * Counts the channel logins the base class asks for.
         */
        public void executeOtherLogin() { others++; }
        public void onOtherDestroy() {}
        public void onOtherStop() {}
        public void onOtherPause() {}
        public void onOtherResume() {}
        public void onOtherBackPressed() {}
        public void onOtherStart() {}
        public boolean onOtherKeyUp(int k, KeyEvent e) { return false; }
        public boolean onOtherKeyDown(int k, KeyEvent e) { return false; }
        public void onOtherActivityResult(int q, int r, Intent d) {}
        public void onOtherRestart() {}
        public void onOtherNewIntent(Intent i) {}
        public void afterInitView(TPLoginBean b) {}
        public String getGameUrl() { return null; }
        public void pay(String s) {}
        public void showLogin(String s) {}
        public void uploadUserInfo(JSONObject o) {}
    }

    @Before
    public void reset() {
        others = auths = 0;
        got = null;
    }

    static Screen open(LoginMode m) {
        mode = m;
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static String game() {
        // This screen's game page is index_5wxv2.html, with the current token.
        return FGSDKApi.getConfig("HOST_URL") + "index_5wxv2.html?api_token=" + UserManager.getToken();
    }

    static String signIn(Dialog d, int id) {
        got = null;
        d.findViewById(id).performClick();
        // Waits for the login answer, checks that the dialog closed and returns the signed-in
        // username.
        waitFor(() -> got != null);
        assertFalse(d.isShowing());
        return got.getData().optString("username");
    }

    @Test
    public void guestModeSignsInThenReusesKeptLogin() {
        Screen a = open(GUEST);
        // Guest mode shows only the start dialog while it signs in.
        assertEquals("[游戏启动中...]", dialogText());
        waitFor(() -> game().equals(webUrl(a.mWebView)));
        assertTrue(UserManager.getUsername().startsWith("guest"));

        // A second screen reuses the kept guest login and loads the game during setup, without
        // waiting.
        assertEquals(game(), webUrl(open(GUEST).mWebView));
    }

    @Test
    public void guestModeRefusedLoginClosesStartDialog() throws Exception {
        // With the server stopped, the guest login is refused and the start dialog closes. finally
        // starts a new server on the same port for the tests that follow.
        server.stop();
        try {
            open(GUEST);
            waitFor(() -> !latest().isShowing());
        } finally {
            startServer();
        }
    }

    @Test
    public void bothModeOffersGuestAndThirdPartyIcon() {
        open(BOTH);
        // Only the third-party label is visible text. Its icon must come from the QQ drawable.
        assertEquals("[QQ登录]", dialogText());
        ImageView icon = latest().findViewById(R.id.fg_thirdpart_icon);
        assertEquals(R.drawable.fg_btn_qq, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The icon calls the listener's doAuth once and switches the dialog to the logging-in
        // text.
        icon.performClick();
        assertEquals(1, auths);
        assertEquals("[登陆中...]", dialogText());

        Screen a = open(BOTH);
        latest().findViewById(R.id.fg_main_guest_image).performClick();
        waitFor(() -> game().equals(webUrl(a.mWebView)));
    }

    @Test
    public void velritecModeSignsInAsGuestQqAndWx() {
        open(VELRITEC);
        assertEquals("[登录][其他方式登录]", dialogText());
        assertTrue(signIn(latest(), R.id.fg_main_guest_image).startsWith("guest"));
        // newLogin opens the login dialog again for the next button.
        FGSDKApi.newLogin(listener);
        assertTrue(signIn(latest(), R.id.fg_main_qq_image).startsWith("qq_"));
        FGSDKApi.newLogin(listener);
        assertTrue(signIn(latest(), R.id.fg_main_wx_image).startsWith("wx_"));
    }

    @Test
    public void velritecPhoneLoginWithSmsCode() {
        open(VELRITEC);
        Dialog main = latest();
        // "其他方式登录" swaps the main dialog for the phone dialog, and the back text swaps them back.
        // The phone icon reopens the same phone dialog instance.
        main.findViewById(R.id.fg_main_other_text).performClick();
        Dialog phone = latest();
        assertFalse(main.isShowing());
        phone.findViewById(R.id.fg_other_back_main_text).performClick();
        assertTrue(main.isShowing());
        assertFalse(phone.isShowing());
        main.findViewById(R.id.fg_main_phone_image).performClick();
        assertTrue(phone.isShowing());

        String p = "13800138000";
        EditText no = phone.findViewById(R.id.fg_other_dialog_phone_edit);
        View send = phone.findViewById(R.id.fg_other_dialog_send_code_btn);
        // "123" fails the phone-number check, so no code is sent.
        no.setText("123");
        send.performClick();
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        no.setText(p);
        send.performClick();
        // A valid number sends a code, and a new dialog for entering it appears.
        waitFor(() -> latest() != phone);

        Dialog code = latest();
        View login = code.findViewById(R.id.fg_verify_login_btn);
        login.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        EditText edit = code.findViewById(R.id.fg_verify_code_edit);
        // The server's code with an extra digit is wrong. The answer arrives, but the dialog stays
        // with an error toast.
        edit.setText(server.smsCode(p) + "0");
        login.performClick();
        waitFor(() -> got != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(code.isShowing());
        edit.setText(server.smsCode(p));
        // The right code signs in as "phone_" plus the number.
        assertEquals("phone_" + p, signIn(code, R.id.fg_verify_login_btn));
    }

    @Test
    public void switchAccountDialogCloseClosesAll() {
        Screen a = open(THIRDPARTY);
        // Switching accounts reuses the main dialog with its switch title and hides the guest
        // panel.
        a.switchAccount(listener);
        Dialog main = latest();
        assertEquals("[切换账号][其他方式登录]", dialogText());
        assertEquals(View.GONE, main.findViewById(R.id.fg_main_guest_panel).getVisibility());
        main.findViewById(R.id.fg_main_other_text).performClick();
        // Closing the other-ways dialog also closes the main one, so nothing is left showing.
        latest().findViewById(R.id.fg_other_close_image).performClick();
        assertEquals("", dialogText());

        a.switchAccount(listener);
        // The cached dialog instance is shown again; its close button also removes it from the
        // cache.
        assertSame(main, latest());
        main.findViewById(R.id.fg_switch_close_image_btn).performClick();
        assertFalse(main.isShowing());
        assertNull(DialogCache.get(MainLoginDialog.class.getName()));
    }

    @Test
    public void bootReloadUsesKeptLoginElseChannelLogin() {
        Screen a = open(THIRDPARTY);
        int[] finished = {0};
        a.setWebViewFinishListener(() -> finished[0]++);
        View reload = a.findViewById(R.id.fg_boot_reload_btn);
        reload.performClick();
        // Two channel logins: the one from the start and the one from this reload, since no login
        // is kept yet.
        assertEquals(2, others);
        FGSDKApi.login(eLogin.QQ, null, listener);
        waitFor(() -> got != null);
        reload.performClick();
        // After a QQ login, reload still asks the channel. After the guest login below, it loads
        // the game instead.
        assertEquals(3, others);

        got = null;
        FGSDKApi.login(eLogin.GUEST, null, listener);
        waitFor(() -> got != null);
        reload.performClick();
        assertEquals(game(), webUrl(a.mWebView));
        pageFinished(a.mWebView);
        pageFinished(a.mWebView);
        // Two finish reports call the finish listener only once.
        assertEquals(1, finished[0]);
    }

    @Test
    public void bootReloadAfterOfflineStartShowsTheGame() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        var online = cm.getActiveNetworkInfo();
        // The screen starts offline and the network returns before the guest login. Reload then
        // loads the game, and once the page finishes the boot panel is hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        Screen a = open(THIRDPARTY);
        shadowOf(cm).setActiveNetworkInfo(online);
        FGSDKApi.login(eLogin.GUEST, null, listener);
        waitFor(() -> got != null);
        a.findViewById(R.id.fg_boot_reload_btn).performClick();
        pageFinished(a.mWebView);
        assertEquals(View.GONE, a.findViewById(R.id.fg_boot_panel).getVisibility());
    }
}
