package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;

/**
 * A registered bridge method: the module object that holds it and what its annotation says.
 */
public class BridgeMethodInfo {
    private final Object subscriber;
    private final Method method;
    private final String bridgeMethodName;
    private final String methodPrivilege;
    private final String syncType;

    public BridgeMethodInfo(Object subscriber, Method method, String bridgeMethodName,
                            String methodPrivilege, String syncType) {
        this.subscriber = subscriber;
        this.method = method;
        this.bridgeMethodName = bridgeMethodName;
        this.methodPrivilege = methodPrivilege;
        this.syncType = syncType;
    }

    public Object getSubscriber() {
        return subscriber;
    }

    public Method getMethod() {
        return method;
    }

    public String getBridgeMethodName() {
        return bridgeMethodName;
    }

    public String getMethodPrivilege() {
        return methodPrivilege;
    }

    public boolean isSync() {
        return "SYNC".equals(syncType);
    }
}
