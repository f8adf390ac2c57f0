// Stand-in for QuickSDK QuickSdkApplication: plain replacement so the app runs; not the vendor's code.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
