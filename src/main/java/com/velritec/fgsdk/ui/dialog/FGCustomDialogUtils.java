/*
 * Shows SDK prompts on the UI thread: a two-button dialog built with CustomDialog, and message and
 * loading dialogs built by the nested MessageDialogs. MessageDialogs keeps one static current
 * dialog, a main-looper Handler and a dismiss listener. Each show method builds into that slot,
 * and the timed variants show it at once and queue message 1000 to dismiss it after the given
 * milliseconds. closeDialog and isShow act on that slot, so they see only the most recent message
 * dialog from any instance of this class.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.CustomDialog;
import com.velritec.fgsdk.module.DismissListener;

/**
 * 用于显示一些特定提示消息框
 */
public class FGCustomDialogUtils {

    private Activity activity;
    /**
     * Holds the latest two-button dialog; closeMessageDialog dismisses only this one, never the
     * MessageDialogs slot.
     */
    private CustomDialog mDialog;

    private CustomDialog.CustomDialogBuilder customMessageDialogBuilder;

    public FGCustomDialogUtils(Activity activity){
        this.activity = activity;
        // The builder is created on the UI thread, and showTwoButtonDialog posts through the same
        // activity, so when both are called from one thread the builder exists before it is used.
        this.activity.runOnUiThread(() -> customMessageDialogBuilder = new CustomDialog.CustomDialogBuilder(FGCustomDialogUtils.this.activity));
    }

    /**
     * Shows the avatar icon with the message for duration milliseconds, then the timer dismisses
     * it; the activity argument, not the constructor's, supplies the thread and the context.
     */
    public void showRunMThreadDialog(final Activity activity, final String message, final int duration){
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDialogs.showLoadingWithIcon(activity, R.drawable.fg_avatar, message);
                    MessageDialogs.showForDuration(duration);
                }
            });
        }
    }

    /**
     * 显示自定义两个按钮的弹窗
     */
    public void showTwoButtonDialog(String title, String btn1, String btn2, View.OnClickListener btn1Listener, View.OnClickListener btn2Listener) {
        this.activity.runOnUiThread(() -> {
            // The same builder is reused for each call, so title and buttons are set again every
            // time before build.
            mDialog = customMessageDialogBuilder.setTitle(title)
                    .setPositiveButton(btn1, btn1Listener)
                    .setNegativeButton(btn2, btn2Listener)
                    .build();
            mDialog.show();
        });
    }

    /**
     * 关闭弹窗
     */
    public void closeMessageDialog() {
        this.activity.runOnUiThread(() -> {
            if(null != mDialog) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Same as the three-argument overload. The listener runs when the timer dismisses this dialog.
     */
    public void showRunMThreadDialog(final Activity activity, final String message, final int duration, final DismissListener dismissListener){
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDialogs.showLoadingWithIcon(activity, R.drawable.fg_avatar, message);
                    MessageDialogs.showForDuration(duration);
                    // The listener is set after the show calls because buildDialog clears
                    // dismissListener; reversing the order would drop the listener.
                    MessageDialogs.setDismissListener(dismissListener);
                }
            });
        }
    }

    /**
     * Passes no icon, so the image runs the load animation, and the timer dismisses the dialog
     * after duration milliseconds.
     */
    public void showRunMThreadLoadingDialog(final Activity activity, final String message, final int duration){
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDialogs.showLoading(activity, message);
                    MessageDialogs.showForDuration(duration);
                }
            });
        }
    }

    /**
     * An animated loading message with no timer; it stays until closeDialog runs or the next
     * MessageDialogs dialog replaces it.
     */
    public void showRunMThreadLoadingMessageDialog(final Activity activity, final String message){
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDialogs.showLoadingMessage(activity, message).show();
                }
            });
        }
    }

    public void showRunMThreadMessageDialog(final Activity activity, final String message, final DismissListener dismissListener){
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dismissListener is only called by the timed dismissal in
                    // MessageDialogs.handler, which this dialog has not, so closing it through
                    // closeDialog or the next dialog does not call it.
                    MessageDialogs.showLoadingWithIcon(activity, R.drawable.fg_avatar, message).show();
                    // This must come after showLoadingWithIcon, which resets the listener.
                    MessageDialogs.setDismissListener(dismissListener);
                }
            });
        }
    }

    public void showRunMThreadMessageDialogIncludeClose(final Activity activity, final String message){
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The dialog is not cancelable. The close button, closeDialog or the next
                    // dialog are the only ways shown here to close it.
                    MessageDialogs.showMessageWithClose(activity, message).show();
                }
            });
        }
    }

    /**
     * The activity only supplies the UI thread. The slot is read once here and again in the posted
     * step, which dismisses whatever dialog is current at that moment.
     */
    public void closeDialog(Activity activity){
        if(activity != null) {
            if(MessageDialogs.getDialog() != null){
                activity.runOnUiThread(() -> MessageDialogs.getDialog().dismiss());
            }
        }
    }

    /**
     * Reports only the MessageDialogs slot, not the two-button dialog.
     */
    public boolean isShow(){
        Dialog dialog = MessageDialogs.getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * A single static slot. Each show method replaces loadingDialog, dismissing the previous one
     * with its timer and listener, so only the latest dialog can be closed or queried.
     */
    private static class MessageDialogs {
        /**
         * The handler is bound to the main looper, so the delayed dismissal runs on the UI thread
         * whichever thread queued it.
         */
        private static Handler handler;
        private static Dialog loadingDialog;
        private static DismissListener dismissListener;
        static {
            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Sent by showForDuration for the current loadingDialog. A newer dialog
                        // removes it in buildDialog.
                        case 1000:
                            if(loadingDialog != null){
                                loadingDialog.dismiss();

                                // The listener runs after the dismiss and stays set until the next
                                // buildDialog clears it.
                                if(dismissListener != null){
                                    dismissListener.onDismiss();
                                }
                            }
                            break;
                    }
                }
            };
        }

        public static Dialog getDialog() {
            return loadingDialog;
        }

        public static void setDismissListener(DismissListener listener){
            dismissListener = listener;
        }

        /**
         * showLoading and showLoadingMessage pass the same arguments, so both give the animated
         * layout; callers then call show or showForDuration.
         */
        public static Dialog showLoading(Context context, String message) {
            loadingDialog = buildDialog(context,
                    R.layout.fg_loading_message,
                    R.id.fg_loading_message_view,
                    R.id.fg_loading_message_img,
                    R.id.fg_loading_message_text,
                    message, 0, 0);
            return loadingDialog;
        }

        public static Dialog showLoadingMessage(Context context, String message) {
            loadingDialog = buildDialog(context,
                    R.layout.fg_loading_message,
                    R.id.fg_loading_message_view,
                    R.id.fg_loading_message_img,
                    R.id.fg_loading_message_text,
                    message, 0, 0);
            return loadingDialog;
        }

        /**
         * A nonzero imgId is set as the image instead of the animation.
         */
        public static Dialog showLoadingWithIcon(Context context, int imgId, String message) {
            loadingDialog = buildDialog(context,
                    R.layout.fg_loading_message,
                    R.id.fg_loading_message_view,
                    R.id.fg_loading_message_img,
                    R.id.fg_loading_message_text,
                    message, imgId, 0);
            return loadingDialog;
        }

        /**
         * Uses the close-button layout; buildDialog checks for that layout id to wire the button.
         */
        public static Dialog showMessageWithClose(Context context, String message){
            loadingDialog = buildDialog(context,
                        R.layout.fg_loading_message_inclue_close,
                        R.id.fg_loading_message_view,
                        R.id.fg_loading_message_img,
                        R.id.fg_loading_message_text,
                        message, 0, R.id.fg_close_image_btn);
            return loadingDialog;
        }

        /**
         * iconId == 0 means "animate the image". includeCloseId is only read for the layout with a
         * close button.
         */
        private static Dialog buildDialog(Context context, int layoutId, int linearId, int imgId, int textId, String message, int iconId, int includeCloseId){
            // A pending timer is cancelled first, so an older showForDuration cannot dismiss the
            // dialog built here or call its listener.
            handler.removeMessages(1000);
            // The listener is cleared for each new dialog; callers that want one set it after
            // building.
            dismissListener = null;
            // The previous dialog is dismissed before the caller stores the new one, so only one
            // dialog stays on screen.
            if(MessageDialogs.loadingDialog != null){
                MessageDialogs.loadingDialog.dismiss();
            }
            // The layout is inflated with no parent, and only the view found by linearId becomes
            // the content.
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            LinearLayout mLayout = view.findViewById(linearId);
            ImageView mImageView = view.findViewById(imgId);
            TextView mTextView = view.findViewById(textId);
            // This local shadows the static field, which is set only when the calling show method
            // stores the return value.
            Dialog loadingDialog = new Dialog(context, R.style.fg_loading_dialog);
            if(R.layout.fg_loading_message_inclue_close == layoutId){
                ImageView closeButton = view.findViewById(includeCloseId);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss is posted through the text view, so it runs on the UI thread
                        // after the click handling returns.
                        mTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Dismisses the dialog this button belongs to.
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
            }
            // Example: showLoading passes 0 and gets the animation, while showLoadingWithIcon with
            // the avatar drawable sets that image instead.
            if(iconId == 0){
                mImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fg_load_animation));
            } else {
                mImageView.setImageResource(iconId);
            }
            mTextView.setText(message);
            // Back presses do not close it. Only the timer, the close button, closeDialog or the
            // next dialog do.
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(mLayout,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
            return loadingDialog;
        }

        /**
         * Shows whatever the slot holds, so one of the show builders must run first. Duration is
         * in milliseconds; for example, 3000 queues the dismissal three seconds later unless
         * buildDialog cancels it.
         */
        public static void showForDuration(int duration){
            loadingDialog.show();
            handler.sendEmptyMessageDelayed(1000, duration);
        }
    }
}
