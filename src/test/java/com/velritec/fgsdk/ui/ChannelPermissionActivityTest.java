/*
 * Tests the permission splash base class through Splash. Its permission list sits in a static
 * field set by open before each build, and its target is plain Activity so the started intent can
 * be checked by class name. App checks the application's start order: initTPParams records how
 * many X5 log lines exist when it runs.
 */
package com.velritec.fgsdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.raldania.jzjy.quick.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelPermissionActivityTest extends Host {
    static class Splash extends ChannelPermissionActivity {
        /**
         * Static because Robolectric creates the activity itself; open must set it before each
         * build.
         */
        static String[] perms;
        public int getBackgroundImage() { return 0; }
        public String[] getPermission() { return perms; }
        public Class getTargetActivity() { return Activity.class; }
    }

    public static class App extends FGApplication {
        /**
         * Stays -1 until initTPParams runs.
         */
        static int x5Logs = -1;
        protected void initTPParams() { x5Logs = ShadowLog.getLogsForTag("tencent X5").size(); }
    }

    static Splash open(String... perms) {
        Splash.perms = perms;
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void grantedOrNoPermissionsOpenTheTarget() {
        Splash s = open("android.permission.CAMERA");
        var asked = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(Splash.perms, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Splash.perms);
        // One zero result, meaning GRANTED for the single permission.
        s.onRequestPermissionsResult(asked.requestCode, Splash.perms, new int[1]);
        assertEquals(Activity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        s = open();
        // With no permissions, nothing is requested and the target opens at once.
        assertNull(shadowOf(s).getLastRequestedPermission());
        assertEquals(Activity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        assertTrue(open("android.permission.CAMERA").onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals("[确定退出？][是滴][点错了]", dialogText());
        // Reuses the channel test's click, which also idles. SECOND is the negative "点错了" button,
        // which only closes the dialog.
        ChannelMainActivityTest.click(ChannelMainActivityTest.SECOND);
        assertEquals("", dialogText());
    }

    @Test
    @Config(application = App.class)
    public void applicationInitsParamsThenX5() {
        // Zero means the params were set up before any X5 log line. The first X5 line then reports
        // that view init has not finished.
        assertEquals(0, App.x5Logs);
        assertEquals(" onViewInitFinished is false", ShadowLog.getLogsForTag("tencent X5").get(0).msg);
    }
}
