/*
 * Sets up process-wide state when the app starts. It first runs the subclass's third-party
 * parameter setup, then starts the Tencent X5 browser core, and then uses reflection on two hidden
 * framework classes. The X5 callbacks only log the load result, so start-up never waits on them.
 */
package com.velritec.fgsdk.ui;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FGApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initTPParams();
        // 添加腾讯浏览器内核
        initX5Core();
        disableHiddenApiWarning();
    }

    private void initX5Core() {
        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean loaded) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("tencent X5", " onViewInitFinished is " + loaded);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Initialisation reports back through cb; onViewInitFinished logs whether the X5 core
        // loaded, and nothing else depends on it.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void disableHiddenApiWarning() {
        try {
            // Only makes the hidden PackageParser$Package(String) constructor accessible and then
            // discards it. Any failure is printed and ignored, so the second block still runs.
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver. Its result
            // is the object whose mHiddenApiWarningShown field is set to true.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化第三方平台参数
     */
    protected abstract void initTPParams();
}
