/*
 * Builds a dialog that the user can't dismiss with back or outside taps, laid out with a title and
 * two buttons. The builder collects text and listeners, and build() creates the dialog and fills
 * its views in one step.
 */
package com.velritec.fgsdk.module;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritec.fgsdk.R;

/**
 * 标题加两个按钮的提示框，没有文字的按钮不显示
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Activity activity) {
        super(activity, R.style.fg_custom_dialog);
        setContentView(R.layout.fg_custom_dialog_layout);
        // Back and outside taps don't close the dialog; only code, for example in a button
        // listener, can.
        setCancelable(false);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        // Only a null text hides the button. An empty string keeps the button visible with no
        // label.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // The listener is attached unwrapped, so a click does not dismiss the dialog by itself.
        button.setOnClickListener(listener);
    }

    public static class CustomDialogBuilder {
        private Activity activity;
        private String title;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public CustomDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values without showing it, so
         * one builder can produce several dialogs.
         */
        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(activity);
            ((TextView) dialog.findViewById(R.id.fg_custom_dialog_title)).setText(title);
            dialog.setButton(R.id.fg_custom_dialog_positive, positiveText, positiveListener);
            dialog.setButton(R.id.fg_custom_dialog_negative, negativeText, negativeListener);
            return dialog;
        }
    }
}
