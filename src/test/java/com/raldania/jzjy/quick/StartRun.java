package com.raldania.jzjy.quick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app runs in its host, the player grants the permissions, and what the screen then
 * shows is printed. Run with: mvn -B -q test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun extends Host {

    @Test
    public void start() throws Exception {
        MainActivity main = grantAndFollow(splash());
        waitFor(() -> webUrl(main.mWebView) != null || !dialogText().isEmpty());
        if (webUrl(main.mWebView) != null) {
            pageFinished(main.mWebView);
        }
        System.out.println("== screen ==\n" + screen() + "\nwebview: " + webUrl(main.mWebView)
                + (main.isWebViewStatus() ? " (shown, boot panel hidden)" : ""));
    }
}
