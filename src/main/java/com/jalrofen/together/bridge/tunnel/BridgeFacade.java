/*
 * Static entry points that look up the BridgeTunnel for a tunnel name, creating it on first use.
 * They pass incoming messages, sync requests, engine callers and modules on to that tunnel.
 */
package com.jalrofen.together.bridge.tunnel;

import com.jalrofen.together.bridge.engine.BridgeLog;

public class BridgeFacade {

    /**
     * 将消息交给对应通道处理
     *
     * @param tunnel  通道
     * @param message 消息
     */
    public static void remove(String tunnel, String message) {
        // Goes through BridgeTunnel.remove, which hands the message to
        // MessageBridge.handleMessageFromEngine.
        BridgeTunnel.getInstance(tunnel).remove(message);
    }

    /**
     * 同步处理消息
     *
     * @param message 消息
     */
    public static String get(String tunnel, String message) {
        return BridgeTunnel.getInstance(tunnel).get(message);
    }

    public static void registerEngine(String tunnel, EngineCaller engineCaller) {
        BridgeTunnel.getInstance(tunnel).registerEngine(engineCaller);
    }

    public static void registerModule(BridgeModule module) {
        if (module == null) {
            // 模块为空，不能添加
            BridgeLog.logError("registered module can't be null.");
            return;
        }

        // The tunnel comes from the module's own getBridgeTunnel. Any exception from registration,
        // BridgeException included, is logged and swallowed, so the caller gets no sign that it
        // failed.
        try {
            // 注册模块
            BridgeTunnel.getInstance(module.getBridgeTunnel()).registerModule(module);
        } catch (Exception e) {
            // 注册Module异常，检查代码
            BridgeLog.logException("registerModule exception: " + module.getClass().getName(), e);
            e.printStackTrace();
        }
    }
}
