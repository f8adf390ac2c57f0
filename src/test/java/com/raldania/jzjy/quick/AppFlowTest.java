/*
 * Drives the app end to end under Robolectric: the launcher activity and its permission prompts,
 * the main activity's sign-in through the Quick SDK classes and the local platform server, then
 * the page, pause, back-key and exit behaviour. Each test builds its activities with Host's splash
 * and grantAndFollow, and reads the outcome from dialogText, the latest toast and the WebView's
 * last loaded URL. Before each step the Quick User singleton is given its next answer
 * (failNextInit, cancelNextLogin, failNextLogin, signInAs, switchAccount), so every dialog text is
 * predictable. defaultUser signs the first account back in after each test so the next test starts
 * from it.
 */
package com.raldania.jzjy.quick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest extends Host {
    /**
     * Ids of the custom dialog's positive and negative buttons, used with click.
     */
    private static final int OK = R.id.fg_custom_dialog_positive, NO = R.id.fg_custom_dialog_negative;
    /**
     * A single key-down event is enough because the tests call onKeyDown directly.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @After
    public void defaultUser() {
        User.getInstance().signInAs("qk10001", "玩家10001", null);
    }

    private static void click(int id) {
        // Clicks inside the most recently shown dialog. When a step opens a new dialog, later
        // clicks hit that one, so the order of steps matters.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void waitDialog(String text) {
        // The texts are matched exactly and in layout order, for example "[A][B][C]", so a partly
        // built dialog keeps the wait going.
        waitFor(() -> dialogText().equals(text));
    }

    @Test
    public void splashAsksBeforeExitAndInsistsOnPermissions() throws Exception {
        WelcomeActivity welcome = splash();
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("[确定退出？][是滴][点错了]", dialogText());
        click(NO);
        // An empty string means the latest dialog is no longer showing.
        assertEquals("", dialogText());

        // the player denies: asked again; "never ask again": the app's settings, checked again on return
        ShadowActivity shadow = shadowOf(welcome);
        // Replays the splash's own request with every permission denied. The results array holds
        // two -1 (PERMISSION_DENIED) entries.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        String[] perms = asked.requestedPermissions;
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1, -1});
        // While a rationale is still to be shown, a denial is an ordinary refusal, so the splash
        // asks again (checked on the next lines).
        for (String p : perms) {
            shadowOf(welcome.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        // Delivers the results through the framework's request-permissions result path, as the
        // system dialog would.
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, -1, denied);
        assertNotSame(asked, shadow.getLastRequestedPermission());
        // With no rationale for the first permission, the same denial reads as "never ask again".
        // The splash then opens the app's details page in Settings with request code 1100.
        shadowOf(welcome.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], false);
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, -1, denied);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(1100, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + welcome.getPackageName(), settings.intent.getDataString());
        // Granting in Settings and then returning makes the splash check again, finish itself and
        // start MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        shadow.receiveResult(settings.intent, -1, null);
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkAtStartShowsTheNetworkDialog() throws Exception {
        // Keeps the real network info so it can be restored later. A null active network makes the
        // app see itself as offline.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = grantAndFollow(splash());
        String dialog = "[网络连接不可用，请检查网络设置][设置网络][重新加载]";
        assertEquals(dialog, dialogText());
        click(OK);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        // Returning from Settings with result 0 (RESULT_CANCELED) while still offline shows the
        // same dialog again.
        shadowOf(main).receiveResult(settings.intent, 0, null);
        assertEquals(1000, settings.requestCode);
        assertEquals(dialog, dialogText());
        // "重新加载" also re-checks the network, so while offline the dialog comes back unchanged.
        click(NO);
        assertEquals(dialog, dialogText());

        // Once the network is back, reload goes on to sign-in and the page load.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(NO);
        waitFor(() -> webUrl(main.mWebView) != null);
        // The platform server builds the username as "luohui_" plus the Quick uid.
        assertEquals("luohui_qk10001", UserManager.getUsername());
    }

    @Test
    public void signInFailuresOfferRetry() throws Exception {
        User user = User.getInstance();
        // The next SDK init fails with code -1, which the dialog text shows.
        Sdk.getInstance().failNextInit("-1", "init");
        MainActivity main = grantAndFollow(splash());
        waitDialog("[初始化失败：-1][重试][退出游戏]");
        // The retried init succeeds, but the login that follows is cancelled. That gives the
        // cancel toast and the login-or-exit dialog.
        user.cancelNextLogin();
        click(OK);
        waitDialog("[退出游戏吗？][登录][退出]");
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());

        user.failNextLogin("-2", "login");
        user.signInAs("", "无名", null);
        click(OK);
        // login again: this user passes the token check but the platform refuses it (no openid)
        waitDialog("[登录失败，请重新登录][重新登录][退出游戏]");
        assertEquals("登录失败：-2", ShadowToast.getTextOfLatestToast());

        // Token "bad" fails the platform's token check, which gives the verification dialog.
        user.signInAs("qk20002", "玩家20002", "bad");
        click(OK);
        waitDialog("[验证用户信息失败][重新验证][退出游戏]");
        // The retried check fails with the same text, so the wait below looks for a new dialog
        // instance, not for a text change.
        Dialog refused = ShadowDialog.getLatestDialog();
        click(OK);
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && !dialogText().isEmpty());
        assertEquals("[验证用户信息失败][重新验证][退出游戏]", dialogText());
        // "退出游戏" reaches System.exit. No game page was loaded, since every sign-in failed.
        assertTrue(exits(() -> click(NO)));
        assertTrue(main.isFinishing());
        assertNull(webUrl(main.mWebView));
    }

    @Test
    public void logoutAndSwitchAccountSignInAgain() throws Exception {
        MainActivity main = grantAndFollow(splash());
        waitFor(() -> webUrl(main.mWebView) != null);
        // Marks the page as finished so the WebView counts as shown before logout.
        pageFinished(main.mWebView);
        View boot = main.findViewById(R.id.fg_boot_panel);
        String first = webUrl(main.mWebView);
        // Logout brings back the boot panel, hides the WebView and signs the same account in
        // again. The new token changes the URL.
        User.getInstance().logout(main);
        idle();
        assertEquals(View.VISIBLE, boot.getVisibility());
        assertEquals(View.GONE, main.mWebView.getVisibility());
        waitFor(() -> !first.equals(webUrl(main.mWebView)));
        assertEquals("luohui_qk10001", UserManager.getUsername());

        pageFinished(main.mWebView);
        User.getInstance().switchAccount("qk20002", "玩家20002");
        // Runs only the first posted task, so the cleared username can be seen before the new
        // sign-in completes.
        shadowOf(getMainLooper()).runOneTask();
        assertNull(UserManager.getUsername());
        assertEquals(View.VISIBLE, boot.getVisibility());
        waitFor(() -> "luohui_qk20002".equals(UserManager.getUsername()));
        // The reloaded game URL ends with the second account's token.
        waitFor(() -> webUrl(main.mWebView).endsWith(UserManager.getToken()));
    }

    @Test
    public void backKeyExitsThroughQuickAndPauseMutesTheGame() throws Exception {
        MainActivity main = grantAndFollow(splash());
        // String.valueOf makes a null URL read as "null", so the wait continues until a real http
        // URL is loaded.
        waitFor(() -> String.valueOf(webUrl(main.mWebView)).startsWith("http"));
        String game = webUrl(main.mWebView);
        // An Instrumentation drives the activity's onPause and onResume lifecycle callbacks.
        Instrumentation host = new Instrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        assertEquals(game, webUrl(main.mWebView)); // page not shown yet: no music calls
        pageFinished(main.mWebView);
        host.callActivityOnPause(main);
        // Once the page has finished, pause mutes the game by loading window.kzmusic(true), and
        // resume unmutes it with false.
        assertEquals("javascript:window.kzmusic(true)", webUrl(main.mWebView));
        host.callActivityOnResume(main);
        assertEquals("javascript:window.kzmusic(false)", webUrl(main.mWebView));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(ask).getMessage());
        // The negative button only dismisses the question; the activity stays.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the click asks Quick to exit; Quick's answer ends the game
        assertFalse(exits(shadowOf(getMainLooper())::runOneTask));
        assertTrue(exits(Host::idle));
        assertTrue(main.isFinishing());
    }
}
