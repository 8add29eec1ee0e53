/*
 * Decides once whether the device is an emulator and stores the answer in SharedPreferences-backed
 * flags. On a run where judging is needed, it waits 8 seconds, then finds a platform singleton by
 * reflection and passes it a dynamic proxy as the callback. A successful callback stores the
 * result, clears the judge flag and pushes the value to EnderManager, so later launches skip the
 * check and read the stored value. sContext is set before anything is posted, which the proxy
 * relies on when it fires.
 */
package com.bytedance.ttgame.warship.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.EnderManager;
import com.bytedance.ttgame.warship.R;
import com.bytedance.ttgame.warship.activity.TranslucentOnePixelActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class EmulatorUtils {

    /**
     * Application context captured by initEmulatorIfNeed for use in the callback proxy, which has
     * no other way to reach a context.
     */
    private static Context sContext;
    private static final String ROCKET_CN_CLASS = "com.bytedance.ttgame.rocketapi.RocketCn";
    private static final String ROCKET_I18N_CLASS = "com.bytedance.ttgame.rocketapi.Rocket";
    private static final String CALLBACK_CLASS = "com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback";


    /**
     * Builds a proxy implementing the callback interface, so this code needs no compile-time
     * dependency on it; returns null if the interface class is absent.
     */
    private static Object getCallbackInstance() {
        try {
            Class<?> aClass = Class.forName(CALLBACK_CLASS);
            InvocationHandler handler = new CallBackHandler();
            Object callabck = Proxy.newProxyInstance(EmulatorUtils.class.getClassLoader(), new Class<?>[]{aClass}, handler);
            return callabck;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            EnderLogUtils.e("initEmulator, getCallbackInstance, class not found");
            return null;
        }
    }

    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the calling
     * thread's looper and the delayed task runs there.
     */
    public static void initEmulatorIfNeed(Context context) {
        sContext = context.getApplicationContext();
        boolean needInit = SpUtils.needJudgeEmulator(context);
        if (needInit) {
            // The check runs 8000 ms after this call, not right away; if the process ends first,
            // the judge flag stays set and the check runs again on the next launch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    String className;
                    // The class name is chosen when the task runs, not when it is posted, so
                    // sCurrType is read 8 seconds after this call.
                    if ("cn".equals(EnderManager.sCurrType)) {
                        className = ROCKET_CN_CLASS;
                    } else {
                        className = ROCKET_I18N_CLASS;
                    }
                    try {
                        Class<?> aClass = Class.forName(className);
                        Method getInstance = aClass.getMethod("getInstance");
                        Object o = getInstance.invoke(null);
                        Class<?> callbackClass = Class.forName(CALLBACK_CLASS);
                        Method isEmulator = aClass.getMethod("isEmulator", callbackClass);
                        // The singleton's isEmulator method reports its result through the proxy,
                        // not a return value.
                        isEmulator.invoke(o, getCallbackInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                        EnderLogUtils.e("initEmulator ", e);
                    }
                }
            }, 8000l);
        } else {
            // Takes this branch once a previous run's onSuccess has cleared the judge flag,
            // reusing the stored result.
            boolean isEmulator = SpUtils.isEmulator(context);
            EnderManager.setIsEmulator(isEmulator);
            EnderLogUtils.i("not judge, is emulator : " + isEmulator);
        }
    }


    /**
     * Routes callback methods by name only. onSuccess expects a Boolean result at args[0] and a
     * type at args[1]; onFailed expects an error code and message. Every call returns null.
     */
    private static class CallBackHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if ("onSuccess".equals(name)) {
                boolean isEmulatorBoolean = (Boolean) args[0];
                // Clearing the flag only on success means a failed or missing callback leaves the
                // check pending for the next launch.
                SpUtils.setNeedJudgeEmulator(sContext, false);
                SpUtils.setIsEmulator(sContext, isEmulatorBoolean);
                EnderManager.setIsEmulator(isEmulatorBoolean);
                EnderLogUtils.i("isEmulator: " + isEmulatorBoolean + " type: " + args[1]);
                if (isEmulatorBoolean) {
                    // On a positive result the user is told and a restart is launched through the
                    // one-pixel activity, after the result has already been saved.
                    Toast.makeText(sContext, R.string.is_emulator, Toast.LENGTH_LONG).show();
                    TranslucentOnePixelActivity.launchForRestartApp(sContext, sContext.getPackageName());
                }

            } else if ("onFailed".equals(name)) {
                EnderLogUtils.i("isEmulator, errorCode: " + args[0] + " errorMsg: " + args[1]);
            }
            return null;
        }
    }
}
