package com.velritec.fgsdk.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.raldania.jzjy.quick.Host;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest extends Host {
    Activity a;
    FGCustomDialogUtils utils;

    @Before
    public void open() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        utils = new FGCustomDialogUtils(a);
    }

    @Test
    public void timedDialogClosesAndTellsListener() {
        int[] dismissed = {0};
        utils.showRunMThreadDialog(a, "领取成功", 2000, () -> dismissed[0]++);
        assertEquals("[领取成功]", dialogText());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("[领取成功]", dialogText());
        assertEquals(0, dismissed[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", dialogText());
        assertEquals(1, dismissed[0]);

        // the listener was that dialog's; a newer dialog outlives an older one's timer
        utils.showRunMThreadDialog(a, "已领取", 2000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, dismissed[0]);
        utils.showRunMThreadDialog(a, "已领取", 2000);
        utils.showRunMThreadLoadingMessageDialog(a, "加载中...");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("[加载中...]", dialogText());
    }

    @Test
    public void dialogWithCloseButtonClosesOnIt() {
        utils.showRunMThreadMessageDialogIncludeClose(a, "游戏启动中...");
        assertEquals("[游戏启动中...]", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.fg_close_image_btn).performClick();
        idle();
        assertEquals("", dialogText());
    }

    @Test
    public void twoButtonDialogCallsClickedListener() {
        StringBuilder log = new StringBuilder();
        utils.showTwoButtonDialog("退出游戏?", "退出", "取消", v -> log.append("y"), v -> log.append("n"));
        assertEquals("[退出游戏?][退出][取消]", dialogText());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.fg_custom_dialog_negative).performClick();
        assertEquals("n", log.toString());
        d.findViewById(R.id.fg_custom_dialog_positive).performClick();
        assertEquals("ny", log.toString());
        utils.closeMessageDialog();
        assertEquals("", dialogText());
    }

    @Test
    public void loadingDialogShowsUntilClosed() {
        utils.showRunMThreadLoadingMessageDialog(a, "加载中...");
        Dialog first = ShadowDialog.getLatestDialog();
        utils.showRunMThreadLoadingMessageDialog(a, "加载中...");
        assertFalse(first.isShowing());
        assertEquals("[加载中...]", dialogText());
        utils.closeDialog(a);
        assertEquals("", dialogText());

        FGMainActivityTest.Screen screen = FGMainActivityTest.open(FGMainActivity.LoginMode.THIRDPARTY);
        screen.showLoadingDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.hideLoadingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
