// Stand-in for Tencent X5 WebChromeClient: plain replacement so the app runs; not the vendor's code.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
