/*
 * Executes method calls described by a UniversalCallModel through reflection, either on a static
 * method or on the object returned by the target class's static getInstance(). Plain arguments and
 * callback arguments are merged by position. Each CallBackBean names an interface and a
 * paramIndex, and it is replaced by a dynamic proxy. Every call on that proxy is serialized to
 * JSON on the main thread and sent with EnderNetManager.sendMsg. Parameter classes are inferred
 * from argument values to pick the overload. Failures are logged, pushed to
 * EnderDataDetailProvider and reported to EnderMonitorUtils, and the call then returns null.
 */
package com.bytedance.ttgame.ender.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.ender.model.TransDataModel;
import com.bytedance.ttgame.ender.model.UniversalCallModel;
import com.bytedance.ttgame.ender.net.EnderNetManager;
import com.bytedance.ttgame.ender.trans.EnderDataDetailProvider;
import com.bytedance.ttgame.warship.utils.EnderMonitorUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReflectUtils {
    /**
     * Holds the object returned by each class's getInstance(), keyed by class name. A null result
     * is stored too, and the containsKey check then returns it without retrying.
     */
    private static HashMap<String, Object> sClassInstanceMap = new HashMap<String, Object>();//每个类只保存一个实例,包括内部类
    /**
     * Written as soon as Class.forName succeeds in getClassInstance, even if getInstance then
     * fails.
     */
    private static HashMap<String, Class<?>> sClassMap = new HashMap<String, Class<?>>();
    /**
     * Callback proxies post their network sends here, so the sends run on the main thread whatever
     * thread calls the proxy.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static Object getCallbackInstance(UniversalCallModel.CallBackBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.callBackClassName)) {
            return null;
        }
        Class<?> callBackClass = null;

        try {
            // Proxy.newProxyInstance accepts only interfaces, so callBackClassName must name one.
            // Each call builds a new proxy bound to the bean's callBackId.
            callBackClass = Class.forName(bean.callBackClassName);
            CallBackHandler handler = new CallBackHandler(bean.callBackId);
            Object instance = Proxy.newProxyInstance(ReflectUtils.class.getClassLoader(), new Class[]{callBackClass}, handler);
            return instance;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            EnderLogUtils.e("getCallbackInstance, class not found");
        }
        return null;
    }

    private static Object getClassInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            EnderLogUtils.e("class name is null");
            return null;
        }
        if (sClassInstanceMap.containsKey(className)) {
            return sClassInstanceMap.get(className);
        }
        Class<?> mClass = null;
        Object obj = null;
        try {
            mClass = Class.forName(className);
            sClassMap.put(className, mClass);
            // The target must expose a public no-argument getInstance(), and invoking it with a
            // null receiver only works when that method is static.
            Method method = mClass.getMethod("getInstance");
            obj = method.invoke(null);
            sClassInstanceMap.put(className, obj);
            return obj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            EnderLogUtils.e(e.toString());
        } catch (NoSuchMethodException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 异常信息打全部异常信息
     */
    private static String getExceptionAllInformation(Exception ex) {
        StringBuilder sb = new StringBuilder();
        // InvocationTargetException wraps the exception thrown by the invoked method, so that
        // cause and its stack are reported instead of the reflection frames.
        if (ex instanceof InvocationTargetException) {
            sb.append(ex.getCause()).append("\r\n");
        } else {
            sb.append(ex.toString()).append("\r\n");
            sb.append(ex.getMessage()).append("\r\n");
        }
        // Frames are written one per line as "\tat frame" with CRLF endings, in the style of a
        // printed stack trace.
        Throwable traced = (ex instanceof InvocationTargetException && ex.getCause() != null) ? ex.getCause() : ex;
        StackTraceElement[] stackElements = traced.getStackTrace();
        if (stackElements != null) {
            for (StackTraceElement stackElement : stackElements) {
                sb.append("\tat ").append(stackElement).append("\r\n");
            }
        }
        return sb.toString();
    }

    private static Class<?>[] getParamClasses(UniversalCallModel model) {
        // Returns null when there are no plain params; both invoke methods take their own path for
        // that case, so they only reach this with at least one param.
        if (model.params == null || model.params.size() == 0) {
            return null;
        }
        int paramsCount = model.params.size();
        int callBacksCount = model.callBacks == null ? 0 : model.callBacks.size();
        // The target's arity is the number of plain params plus callbacks. For example, params [5,
        // "a"] with one callback at paramIndex 1 give three slots: int (or long), then the
        // callback interface, then String.
        Class<?>[] paramClasses = new Class[paramsCount + callBacksCount];
        try {
            HashMap<Integer, Class<?>> indexCallBackMap = new HashMap<Integer, Class<?>>();
            if (model.callBacks != null) {
                for (UniversalCallModel.CallBackBean callBackBean : model.callBacks) {
                    // Every callback interface is loaded up front; a missing class posts an error
                    // record and makes the method return null.
                    indexCallBackMap.put(callBackBean.paramIndex, Class.forName(callBackBean.callBackClassName));
                }
            }
            int paramsIndex = 0;
            for (int i = 0; i < paramClasses.length; i++) {
                // Slots not claimed by a callback take the next plain param in list order.
                // paramIndex values must therefore be distinct and below the total count for the
                // params to line up.
                if (indexCallBackMap.containsKey(i)) {
                    paramClasses[i] = indexCallBackMap.get(i);
                } else {
                    Object obj = model.params.get(paramsIndex++);
                    // Boxed values map to primitive classes because getMethod matches declared
                    // types exactly, so a method taking boolean is not found with Boolean.class.
                    if (obj instanceof Boolean) {
                        paramClasses[i] = boolean.class;
                    } else if (obj instanceof Integer) {  //目标方法参数声明为 long 时按 long 处理
                        // An Integer stays int unless the first declared method with this name and
                        // arity has long at this position. For example, 5 passed to f(long) then
                        // resolves to f(long).
                        if (getParamTypeOfMethodByIndex(model, paramClasses.length, i) == long.class) {
                            paramClasses[i] = long.class;
                        } else {
                            paramClasses[i] = int.class;
                        }
                    } else if (obj instanceof Double) {
                        paramClasses[i] = double.class;
                    } else if (obj instanceof Long) {
                        paramClasses[i] = long.class;
                    } else {
                        // Other values use their runtime class, so a String matches a String
                        // parameter but not an Object one.
                        paramClasses[i] = obj == null ? null : obj.getClass();
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            EnderLogUtils.e("getParamClasses, " + e.toString());
            postErrorMessage(model, e);
            return null;
        }

        return paramClasses;
    }

    private static Object[] getParamInstances(UniversalCallModel model) {
        if (model.params == null || model.params.size() == 0) {
            return null;
        }
        int paramsCount = model.params.size();
        int callBacksCount = model.callBacks == null ? 0 : model.callBacks.size();
        Object[] instances = new Object[paramsCount + callBacksCount];
        // Callback slots get fresh proxies; a bean whose proxy could not be created leaves null in
        // its slot.
        HashMap<Integer, Object> indexInstanceMap = new HashMap<Integer, Object>();
        if (model.callBacks != null) {
            for (UniversalCallModel.CallBackBean callBackBean : model.callBacks) {
                indexInstanceMap.put(callBackBean.paramIndex, getCallbackInstance(callBackBean));
            }
        }
        int paramsIndex = 0;
        for (int i = 0; i < instances.length; i++) {
            if (indexInstanceMap.containsKey(i)) {
                instances[i] = indexInstanceMap.get(i);
            } else {
                // Values are passed as they are; Method.invoke unboxes them for primitive
                // parameters and widens an Integer to long.
                instances[i] = model.params.get(paramsIndex++);
            }
        }
        return instances;
    }

    private static Type getParamTypeOfMethodByIndex(UniversalCallModel model, int length, int index) {
        try {
            // Reloads the class on each call and scans only declared methods, not inherited ones.
            // The first match on name and arity wins, in whatever order the runtime lists them. A
            // null return on failure keeps the Integer as int.
            Class<?> clazz = Class.forName(model.className);
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals(model.methodName)) {
                    Type[] types = method.getGenericParameterTypes();
                    if (types.length == length) {
                        return types[index];
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 非静态方法反射调用
     */
    public static Object invokeNonStaticMethod(UniversalCallModel callModel) {
        if (callModel == null) {
            EnderLogUtils.e("callModel is null");
            return null;
        }

        if (TextUtils.isEmpty(callModel.className)) {
            EnderLogUtils.e("class name is null");
            return null;
        }

        if (TextUtils.isEmpty(callModel.methodName)) {
            EnderLogUtils.e("method name is null");
            return null;
        }
        // Must run before sClassMap is read, because getClassInstance is what fills that map for a
        // new class name.
        Object instance = getClassInstance(callModel.className);
        Class<?> mClass = sClassMap.get(callModel.className);
        if (instance == null || mClass == null) {
            EnderLogUtils.e("instance or clazz is null");
            EnderMonitorUtils.monitorUniversalCallError(callModel.className, callModel.methodName, 4, "can not find class");
            return null;
        }
        Method mMethod = null;
        Object result = null;
        try {
            // Three cases are handled. With no arguments, the method is called directly. With
            // callbacks only, they are placed in callBacks list order and paramIndex is ignored.
            // Mixed arguments are merged by paramIndex through getParamClasses and
            // getParamInstances.
            if (callModel.params == null || callModel.params.size() == 0) {
                if (callModel.callBacks == null || callModel.callBacks.size() == 0) {
                    mMethod = mClass.getMethod(callModel.methodName);
                    result = mMethod.invoke(instance);
                } else {
                    Object[] callBackParams = new Object[callModel.callBacks.size()];
                    Class<?>[] callBackParamClasses = new Class[callModel.callBacks.size()];
                    int index = 0;
                    for (UniversalCallModel.CallBackBean callBackBean : callModel.callBacks) {
                        callBackParamClasses[index] = Class.forName(callBackBean.callBackClassName);
                        callBackParams[index] = getCallbackInstance(callBackBean);
                        index++;
                    }
                    mMethod = mClass.getMethod(callModel.methodName, callBackParamClasses);
                    result = mMethod.invoke(instance, callBackParams);
                }
            } else {
                Class<?>[] paramsClasses = getParamClasses(callModel);
                // getParamClasses has already posted an error record when it returns null here.
                if (paramsClasses == null) return null;
                mMethod = mClass.getMethod(callModel.methodName, paramsClasses);
                result = mMethod.invoke(instance, getParamInstances(callModel));
            }
        } catch (NoSuchMethodException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
            postErrorMessage(callModel, e);
            EnderMonitorUtils.monitorUniversalCallError(callModel.className, callModel.methodName, 1, "can not find method: " + getExceptionAllInformation(e));
        } catch (IllegalAccessException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
            postErrorMessage(callModel, e);
        } catch (InvocationTargetException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
            postErrorMessage(callModel, e);
            EnderMonitorUtils.monitorUniversalCallError(callModel.className, callModel.methodName, 3, "method invoke exception: " + getExceptionAllInformation(e));
        } catch (ClassNotFoundException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
            postErrorMessage(callModel, e);
            EnderMonitorUtils.monitorUniversalCallError(callModel.className, callModel.methodName, 4, "Callback:can not find class" + getExceptionAllInformation(e));
        }
        return result;
    }

    /**
     * 静态方法反射调用
     */
    public static Object invokeStaticMethod(UniversalCallModel callModel) {
        if (callModel == null) {
            EnderLogUtils.e("callModel is null");
            return null;
        }

        if (TextUtils.isEmpty(callModel.className)) {
            EnderLogUtils.e("class name is null");
            return null;
        }

        if (TextUtils.isEmpty(callModel.methodName)) {
            EnderLogUtils.e("method name is null");
            return null;
        }

        Method mMethod = null;
        Object result = null;
        try {
            // Unlike the instance path, the class is resolved on every call and nothing is cached;
            // a missing target class lands in the ClassNotFoundException handler below.
            Class<?> clazz = Class.forName(callModel.className);
            if (callModel.params == null || callModel.params.size() == 0) {
                if (callModel.callBacks == null || callModel.callBacks.size() == 0) {
                    mMethod = clazz.getMethod(callModel.methodName);
                    result = mMethod.invoke(null);
                } else {
                    Object[] callBackParams = new Object[callModel.callBacks.size()];
                    Class<?>[] callBackParamClasses = new Class[callModel.callBacks.size()];
                    int index = 0;
                    for (UniversalCallModel.CallBackBean callBackBean : callModel.callBacks) {
                        callBackParamClasses[index] = Class.forName(callBackBean.callBackClassName);
                        callBackParams[index] = getCallbackInstance(callBackBean);
                        index++;
                    }
                    mMethod = clazz.getMethod(callModel.methodName, callBackParamClasses);
                    result = mMethod.invoke(null, callBackParams);
                }
            } else {
                Class<?>[] paramsClasses = getParamClasses(callModel);
                if (paramsClasses == null) return null;
                mMethod = clazz.getMethod(callModel.methodName, paramsClasses);
                // Invoking with a null receiver requires the resolved method to be static.
                result = mMethod.invoke(null, getParamInstances(callModel));
            }
        } catch (NoSuchMethodException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
            postErrorMessage(callModel, e);
            EnderMonitorUtils.monitorUniversalCallError(callModel.className, callModel.methodName, 1, "can not find method: " + getExceptionAllInformation(e));
        } catch (IllegalAccessException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
            postErrorMessage(callModel, e);
        } catch (InvocationTargetException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
            postErrorMessage(callModel, e);
            EnderMonitorUtils.monitorUniversalCallError(callModel.className, callModel.methodName, 3, "method invoke exception: " + getExceptionAllInformation(e));
        } catch (ClassNotFoundException e) {
            EnderLogUtils.e(e.toString());
            e.printStackTrace();
            postErrorMessage(callModel, e);
            EnderMonitorUtils.monitorUniversalCallError(callModel.className, callModel.methodName, 4, "Callback:can not find class" + getExceptionAllInformation(e));
        }
        return result;
    }

    private static void postErrorMessage(UniversalCallModel callModel, Exception e) {
        TransDataModel dataModel = new TransDataModel();
        // Marked with transType 3; fullValue is the JSON from generateExceptionMsg. postDataModel
        // then formats it, and it does nothing if no provider is set.
        dataModel.transType = 3;
        dataModel.fullValue = EnderDataDetailProvider.generateExceptionMsg(callModel.className + ": " + callModel.methodName, getExceptionAllInformation(e), callModel.params);
        dataModel.target = callModel.methodName;
        dataModel.time = System.currentTimeMillis();
        EnderDataDetailProvider.postDataModel(dataModel);
    }

    private static class CallBackHandler implements InvocationHandler {
        /**
         * Identifies which remote callback this proxy answers, and is written into every message
         * as CallBackId.
         */
        private int mCallBackId;

        public CallBackHandler(int callBackId) {
            this.mCallBackId = callBackId;
        }

        private boolean shouldDiscard(Method method) {
            // toString is answered with null and sends nothing, so logging or printing a proxy
            // produces no network traffic.
            return method.getName().equals("toString");
        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                // hashCode and equals use identity, so proxies can sit in hash collections without
                // sending messages.
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                if (method.getName().equals("equals")) return args != null && proxy == args[0];
            }
            if (shouldDiscard(method)) return null;
            // The caller gets null immediately, while building and sending the message happen
            // later on the main thread.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Message shape: a CallBackId, a MethodName and a Params array. For
                        // example, onResult("ok", 3) on id 7 gives
                        // {"CallBackId":7,"MethodName":"onResult","Params":["ok",3]}.
                        jsonObject.put("CallBackId", mCallBackId);
                        jsonObject.put("MethodName", method.getName());
                        JSONArray argsJSONArray = new JSONArray();
                        if (args != null && args.length > 0) {
                            for (Object arg : args) {
                                argsJSONArray.put(arg);
                            }
                        }
                        jsonObject.put("Params", argsJSONArray);
                        String result = jsonObject.toString();
                        EnderNetManager.sendMsg(result);
                        EnderLogUtils.i("sendResult: " + result);
                        //通知已发送的数据
                        TransDataModel dataModel = new TransDataModel();
                        // After sending, the same JSON is reported to the provider with transType
                        // 2 and enderType 1, and then to the monitor.
                        dataModel.transType = 2;
                        dataModel.fullValue = result;
                        dataModel.enderType = 1;
                        dataModel.time = System.currentTimeMillis();
                        dataModel.target = method.getName();
                        EnderDataDetailProvider.postDataModel(dataModel);

                        EnderMonitorUtils.monitorSendMessage(1, false, 0, "", dataModel.target, new JSONObject(), argsJSONArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        EnderLogUtils.e(e.toString());
                    }
                }
            });
            return null;
        }
    }
}
