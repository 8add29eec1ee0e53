/*
 * Uses reflection to turn a bridge module's annotated methods into MethodInfo records keyed by
 * call name, and later to invoke a stored Method with a prepared argument list. collectMethods
 * fills the caller's map, so a map shared across modules rejects a call name repeated anywhere in
 * it. invokeMethod swallows invocation failures and reports them only through the log.
 */
package com.jalrofen.together.bridge.engine;

import android.text.TextUtils;

import com.jalrofen.together.bridge.wrap.model.MethodInfo;
import com.jalrofen.together.bridge.wrap.model.ParamInfo;
import com.jalrofen.together.bridge.tunnel.BridgeModule;
import com.jalrofen.together.annotation.BridgeMethod;
import com.jalrofen.together.annotation.BridgeParam;
import com.jalrofen.together.exception.BridgeException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BridgeMethodInvoker {

    /**
     * Any failure, such as a null list, a wrong argument count or type, or an exception thrown by
     * the target method, is logged and yields null, so callers cannot tell it apart from a method
     * that returned null or is void.
     */
    public static Object invokeMethod(Method method, Object obj, List<Object> paramsObjList) {
        Object result = null;
        try {
            result = method.invoke(obj, paramsObjList.toArray());
        } catch (Exception e) {
            BridgeLog.logException("callMethod", e);
        }
        return result;
    }

    public static void collectMethods(BridgeModule obj, Map<String, MethodInfo> methodInfoMap) throws BridgeException {
        // 遍历Class中的所有方法,并寻找符合规则的方法
        for (Method method : obj.getClass().getDeclaredMethods()) {
            BridgeMethod methodAnnotation = null;
            if ((methodAnnotation = method.getAnnotation(BridgeMethod.class)) == null) {
                continue;
            }
            MethodInfo methodInfo = new MethodInfo();
            methodInfo.setSync(methodAnnotation.sync());
            methodInfo.setMixCall(methodAnnotation.mixCall());
            methodInfo.setThreading(methodAnnotation.threading());

            // 若声明CallName，则以声明为准，否则以方法名为准
            if (!TextUtils.isEmpty(methodAnnotation.callName()))
                methodInfo.setCallName(methodAnnotation.callName());
            else
                methodInfo.setCallName(method.getName());

            // 获取参数信息
            List<ParamInfo> paramsList = new ArrayList<>();
            Class<?>[] paramsClasses = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            if (annotations != null && paramsClasses != null) {
                // Every annotation on a parameter is cast to BridgeParam, so any other annotation
                // type throws ClassCastException, and an unannotated parameter adds no ParamInfo.
                // i and j advance together because the array never holds null entries.
                for (int i = 0, j = 0; i < annotations.length; i++) {
                    if (annotations[i] == null) {
                        continue;
                    }
                    for (Annotation annotation : annotations[i]) {
                        ParamInfo paramInfo = new ParamInfo();
                        paramInfo.setName(((BridgeParam) annotation).value());
                        paramInfo.setOptional(((BridgeParam) annotation).optional());
                        paramInfo.setType(paramsClasses[j].getName());
                        paramInfo.setSimpleType(paramsClasses[j].getSimpleName());
                        paramsList.add(paramInfo);
                    }
                    j++;
                }
            }
            // The module instance is stored with each method, so the record carries its own
            // receiver.
            methodInfo.setMethod(method);
            methodInfo.setObj(obj);
            methodInfo.setParams(paramsList);

            // 同一Module下不允许同名的Method
            if (methodInfoMap.get(methodInfo.getCallName()) != null)
                throw new BridgeException("Method:[" + methodInfo.getCallName() + "] exist,Make sure " +
                        "every method have different name.");

            // The put comes only after the duplicate check; a throw above leaves this module's
            // earlier methods already in the map.
            methodInfoMap.put(methodInfo.getCallName(), methodInfo);

            // 日志
            if (BridgeLog.enabled) {
                // Builds a line such as [open]doOpen(id:String,flag:boolean) from the call name,
                // the Java name and each parameter's name and simple type; with two parameters, a
                // comma follows index 0 but not index 1.
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("[");
                logMsg.append(methodInfo.getCallName());
                logMsg.append("]");
                logMsg.append(method.getName());
                logMsg.append("(");
                for (int i = 0; i < paramsList.size(); i++) {
                    ParamInfo param = paramsList.get(i);
                    logMsg.append(param.getName());
                    logMsg.append(":");
                    logMsg.append(param.getSimpleType());
                    if ((i + 1) < paramsList.size()) {
                        logMsg.append(",");
                    }
                }
                logMsg.append(")");
                BridgeLog.logDebug(logMsg.toString());
            }
        }
    }
}
