package com.bytedance.ttgame.module.apimonitor;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Follows the calls into module APIs: each service records entering and leaving its public methods,
 * so the monitor knows, per thread, which module called which API, and counts each
 * caller-to-API edge.
 */
public class ModuleApiMonitor implements Handler {
    private static final String TAG = "ModuleApiMonitor";
    private static final ThreadLocal<Deque<CallingEntity>> CALL_STACK = ThreadLocal.withInitial(ArrayDeque::new);
    private static final Map<String, AtomicLong> CALL_COUNTS = new ConcurrentHashMap<>();

    public void onApiEnter(String moduleName, String interfaceName, String implName, String methodName,
                           String[] params, String returnType) {
        enter(moduleName, interfaceName, methodName, params, false);
    }

    public void onApiExit(String moduleName, String interfaceName, String implName, String methodName,
                          String[] params, String returnType) {
        exit(moduleName);
    }

    public void onProxyApiEnter(String moduleName, String interfaceName, String implName, String methodName,
                                String[] params, String returnType) {
        enter(moduleName, interfaceName, methodName, params, true);
    }

    public void onProxyApiExit(String moduleName, String interfaceName, String implName, String methodName,
                               String[] params, String returnType) {
        exit(moduleName);
    }

    private void enter(String moduleName, String interfaceName, String methodName, String[] params, boolean proxy) {
        CallingEntity callee = parseEntity(moduleName);
        Deque<CallingEntity> stack = CALL_STACK.get();
        CallingEntity caller = stack.peek();
        stack.push(callee);
        String edge = (caller == null ? "app" : caller.toString()) + " -> " + interfaceName + "#" + methodName
                + Arrays.toString(params) + (proxy ? " (proxy)" : "");
        CALL_COUNTS.computeIfAbsent(edge, key -> new AtomicLong()).incrementAndGet();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, edge);
        }
    }

    /**
     * Pops back to the matching enter; an exit without one (an enter that threw) leaves the stack.
     */
    private void exit(String moduleName) {
        Deque<CallingEntity> stack = CALL_STACK.get();
        CallingEntity callee = parseEntity(moduleName);
        if (stack.contains(callee)) {
            while (!stack.isEmpty() && !stack.pop().equals(callee)) {
                // drop the entries of calls that never reported their exit
            }
        }
    }

    /**
     * How often each caller reached each API, keyed "caller -> interface#method[params]".
     */
    public static Map<String, AtomicLong> getCallCounts() {
        return CALL_COUNTS;
    }
}
