/*
 * Sent as paytype, by name, in order requests; getOrder always uses LUOHUI.
 */
package com.velritec.fgsdk.module.e;

public enum ePay {
    LUOHUI
}
