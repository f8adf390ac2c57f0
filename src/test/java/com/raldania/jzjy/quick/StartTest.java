/*
 * Checks the default start. After the splash is granted its permissions, MainActivity signs the
 * Quick account in through the platform and loads the game URL carrying the token. Only when the
 * page finishes does it report the WebView as shown and hide the boot panel.
 */
package com.raldania.jzjy.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host {

    @Test
    public void startSignsInThroughQuickAndThePlatformAndOpensTheGame() throws Exception {
        MainActivity main = grantAndFollow(splash());
        waitFor(() -> webUrl(main.mWebView) != null);

        assertEquals("luohui_qk10001", UserManager.getUsername());
        assertEquals(FGSDKApi.getConfig("HOST_URL") + "index.html?api_token=" + UserManager.getToken(), webUrl(main.mWebView));
        // Loading alone does not count as shown; pageFinished below changes this.
        assertFalse(main.isWebViewStatus());

        pageFinished(main.mWebView);
        assertTrue(main.isWebViewStatus());
        assertEquals(View.GONE, main.findViewById(R.id.fg_boot_panel).getVisibility());
    }
}
