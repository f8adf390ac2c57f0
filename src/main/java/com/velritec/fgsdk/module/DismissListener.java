/*
 * Callback with no arguments, run through onDismiss.
 */
package com.velritec.fgsdk.module;

public interface DismissListener {
    void onDismiss();
}
