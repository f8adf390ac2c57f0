/*
 * Application class that runs Quick's setup first. It then starts the X5 web core and uses
 * reflection on Android internals to mark the hidden-API warning as already shown. Each step
 * catches its own failures, so startup goes on.
 */
package com.raldania.jzjy.quick;

import android.util.Log;

import com.quicksdk.QuickSdkApplication;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainApplication extends QuickSdkApplication  {

    @Override
    public void onCreate() {
        // Super runs first so Quick's application setup happens before X5 and the reflection
        // steps.
        super.onCreate();
        initX5Environment();
        disableHiddenApiWarning();
    }

    private void initX5Environment() {
        // The callbacks only log; loaded reports whether the X5 view core loaded.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean loaded) {
                Log.d("onViewInitFinished", " onViewInitFinished is " + loaded);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("onCoreInitFinished", "finish");
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void disableHiddenApiWarning() {
        // The constructor is only made accessible and the handle is then dropped. Any exception is
        // printed and ignored, so the second block still runs.
        try {
            // 通过类名获取PackageParser$Package类
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            // 设置PackageParser$Package的构造方法可访问
            Constructor<?> declaredConstructor = packageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The current ActivityThread's mHiddenApiWarningShown is set to true, so the platform
            // treats the warning as already shown; failure is only printed.
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            //获取ActivityThread类中currentActivityThread方法反射对象
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            //申请访问权限
            currentActivityThread.setAccessible(true);
            //执行currentActivityThread方法，获取到当前的ActivityThread对象
            Object activityThread = currentActivityThread.invoke(null);
            //获取ActivityThread对象的mHiddenApiWarningShown属性的反射属性
            Field disableWarn = aClass.getDeclaredField("mHiddenApiWarningShown");
            //申请改变权限
            disableWarn.setAccessible(true);
            //禁用警告
            disableWarn.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
