// Stand-in for Tencent X5 SslError: plain replacement so the app runs; not the vendor's code.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
