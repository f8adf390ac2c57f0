/*
 * Base class for the Robolectric tests. It starts the local platform server once per test class
 * and stops it afterwards, and dismisses cached dialogs after each test. waitFor alternates
 * main-looper idling with short sleeps, so answers posted by HTTP threads get delivered.
 * dialogText flattens the latest dialog's visible TextViews into bracketed text for exact
 * comparison. exits installs a temporary SecurityManager that turns System.exit into an exception
 * and reports whether the action reached it.
 */
package com.raldania.jzjy.quick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.velritec.fgsdk.ui.dialog.DialogCache;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * The Android host's part for the start and the tests: the platform stand-in on API_URL's port, the app
 * launched through its manifest, and what the screen shows.
 */
public abstract class Host {
    /**
     * Shared by all tests of a class. FGMainActivityTest stops it and then calls startServer
     * again.
     */
    protected static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Properties settings = new Properties();
        // The path is relative to the working directory, which is the module root when the tests
        // run under Maven.
        try (Reader in = new InputStreamReader(new FileInputStream("src/main/assets/fgsdk.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        // Only the port of API_URL is used. The server also gets its data file and the app key
        // from the same properties.
        server = PlatformServer.start(new URL(settings.getProperty("API_URL")).getPort(),
                "stubs/platform/platform-data.properties", settings.getProperty("FG_APP_KEY"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void forgetDialogs() {
        // Without this, a dialog left open by one test would be found by the next test's
        // dialogText.
        DialogCache.dismissAll();
    }

    public static void idle() {
        // Runs the tasks due now on the main looper; delayed tasks wait until the clock is
        // advanced.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, giving the HTTP thread time to answer. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 20 ms give about ten seconds, plus the idle time, before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reports the current dialog and toast so a timeout shows where the flow stopped.
        fail("timed out; screen: " + screen());
    }

    /** Starts the launcher activity named in the manifest and lets its splash end. */
    public static WelcomeActivity splash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest. If it is not a WelcomeActivity, the
        // cast below throws ClassCastException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        WelcomeActivity welcome = (WelcomeActivity) Robolectric.buildActivity(type, launch).setup().get();
        // Advances the clock by one second so the splash's delayed tasks run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return welcome;
    }

    /** Grants what the splash asked for, as the player would, and follows it to the next activity. */
    public static MainActivity grantAndFollow(WelcomeActivity welcome) {
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every permission asked.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static String webUrl(WebView webView) {
        // Null before any load. javascript: URLs loaded by the app also count as the last URL.
        return shadowOf(webView.getView()).getLastLoadedUrl();
    }

    /** The browser reports that the page finished loading. */
    public static void pageFinished(WebView webView) {
        android.webkit.WebView view = webView.getView();
        // Calls the registered client's onPageFinished with the current URL, then idles so the
        // work it posts runs.
        shadowOf(view).getWebViewClient().onPageFinished(view, webUrl(webView));
        idle();
    }

    /** The texts of the latest dialog while it shows, else "". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog was shown or the latest one has been dismissed.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        // Hidden subtrees add nothing. Each visible TextView, buttons included, adds "[text]" in
        // child order, for example "[确定退出？][是滴][点错了]".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static String screen() {
        return "dialog: " + dialogText() + "\ntoast: " + ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action and tells whether it reached System.exit, which is stopped there. */
    public static boolean exits(Runnable action) {
        // A local type, so only an exit stopped by this manager counts.
        class Exit extends SecurityException {
        }
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, including the one that restores the old manager
            // in finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Stops the exit by throwing, so the test process keeps running.
                throw new Exit();
            }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            // Walks the cause chain because the Exit can arrive wrapped in another runtime
            // exception.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return true;
                }
            }
            // Any other failure of the action is rethrown unchanged.
            throw e;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
