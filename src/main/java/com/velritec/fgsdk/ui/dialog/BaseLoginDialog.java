/*
 * Builds or reuses one Dialog per login-dialog subclass and shows, hides or dismisses it on the
 * activity's UI thread. The constructor posts a step that looks up DialogCache by the runtime
 * class name. On a hit it takes the registered instance's Dialog and calls onAttach; otherwise it
 * calls createDialog and registers this instance. A reused Dialog keeps the click handlers that
 * the registered instance wired, so those handlers act on that instance's fields.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.velritec.fgsdk.module.user.impl.UserListener;

import java.util.LinkedList;

/**
 * 用于显示游戏登录对话框的抽象类
 */
public abstract class BaseLoginDialog {
    private Dialog dialog;
    private boolean showing;
    private boolean created;
    private boolean initialized;
    private Handler handler;
    private Activity activity;
    private UserListener listener;

    LinkedList queue;

    public BaseLoginDialog(Activity activity, UserListener listener){
        showing = false;
        created = false;
        initialized = false;
        queue = new LinkedList();
        this.activity = activity;
        this.listener = listener;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(DialogCache.get(BaseLoginDialog.this.getClass().getName()) != null){
                    dialog = DialogCache.get(BaseLoginDialog.this.getClass().getName()).getDialog();
                    onAttach(BaseLoginDialog.this.activity);
                    created = false;
                } else {
                    dialog = createDialog(BaseLoginDialog.this.activity);
                    // Only the first instance per class name is kept, so later instances of that
                    // class get this one's Dialog.
                    DialogCache.register(BaseLoginDialog.this.getClass().getName(), BaseLoginDialog.this);
                    created = true;
                }

                initialized = true;
                // This runs on the UI thread, so the no-argument Handler binds to the main looper.
                initHandler();
            }
        });
    }

    public UserListener getListener(){
        return listener;
    }

    /**
     * 创建Dialog的回调方法
     */
    protected abstract Dialog createDialog(final Activity context);


    public abstract void onAttach(Activity activity);

    private void initHandler(){
        if(handler == null) {
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 0 clears showing and dismisses the Dialog on the UI thread.
                    switch (msg.what){
                        case 0:
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showing = false;
                                    dialog.dismiss();
                                }
                            });
                            break;
                    }
                }
            };
        }
    }

    /**
     * When the constructor and this call come from one thread, this step is posted after the
     * constructor's step, so dialog is set by then.
     */
    public void show(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog != null){
                    showing = true;
                    dialog.show();
                }
            }
        });
    }

    /**
     * Dialog.hide keeps the window for a later show, which the login dialogs rely on when they
     * switch to each other.
     */
    public void hide(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog != null){
                    showing = false;
                    dialog.hide();
                }
            }
        });
    }

    public void dismiss(){
        // The null check runs on the calling thread before posting, while show and hide check
        // inside the posted step.
        if(dialog != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showing = false;
                    dialog.dismiss();
                }
            });
        }
    }

    private Dialog getDialog(){
        return dialog;
    }
}
