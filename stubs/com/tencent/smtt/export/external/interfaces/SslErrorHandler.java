// Stand-in for Tencent X5 SslErrorHandler: plain replacement so the app runs; not the vendor's code.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();

    void proceed();
}
