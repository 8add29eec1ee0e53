/*
 * Keeps one BridgeTunnel per tunnel name, and each one owns a MessageBridge built with that name.
 * Each tunnel routes outgoing calls, engine messages, sync requests and module registration to its
 * MessageBridge. A second static map keeps the EngineCaller registered for each tunnel name, which
 * getModule reads back. Both maps are static and shared by all threads.
 */
package com.jalrofen.together.bridge.tunnel;

import com.jalrofen.together.engine.MessageBridge;
import com.jalrofen.together.exception.BridgeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeTunnel {

  private static Map<String, BridgeTunnel> tunnels = new ConcurrentHashMap<>();

  /**
   * Holds EngineCallers keyed by tunnel name; registering again for the same name replaces the
   * earlier caller.
   */
  private static Map<String, EngineCaller> modules = new ConcurrentHashMap<>();
  /**
   * 信道名称
   */
  private String tunnelName;

  /**
   * 消息总线
   */
  private final MessageBridge core;

  /**
   * 构造函数
   *
   * @param tunnelName 通道名
   */
  private BridgeTunnel(String tunnelName) {
    this.tunnelName = tunnelName;
    this.core = new MessageBridge(tunnelName);
  }

  public static EngineCaller getModule(String tunnelName) {
    return modules.get(tunnelName);
  }

  /**
   * 获取单例
   *
   * @param tunnelName 通道名
   * @return BridgeTunnel 实例
   */
  public static BridgeTunnel getInstance(String tunnelName) {
    // Double-checked creation: the class lock ensures only one tunnel is built per name, even when
    // several threads miss at once. A null name makes ConcurrentHashMap throw
    // NullPointerException.
    if (!tunnels.containsKey(tunnelName)) {
      synchronized (BridgeTunnel.class) {
        if (!tunnels.containsKey(tunnelName)) {
          BridgeTunnel tunnel = new BridgeTunnel(tunnelName);
          tunnels.put(tunnelName, tunnel);
        }
      }
    }

    return tunnels.get(tunnelName);
  }

  /**
   * Native 请求 Engine
   *
   * @param callName 调用方法名
   * @param param    参数
   * @param callback 回调函数
   */
  public void call(String callName, Map<String, Object> param, BridgeCallback callback) {
    if (core != null) {
      core.callWithMap(callName, param, callback);
    }
  }

  /**
   * @return MessageBridge 核心Bridge
   */
  public MessageBridge getCore() {
    return core;
  }

  /**
   * 将消息交给核心Bridge处理
   *
   * @param param 消息
   */
  public void remove(String param) {
    if (core != null) {
      core.handleMessageFromEngine(param);
    }
  }

  /**
   * 同步处理消息，核心Bridge不存在时返回null
   *
   * @param param 消息
   */
  public String get(String param) {
    if (core != null) {
      return core.handleSyncMessage(param);
    }
    return null;
  }

  /**
   * 注册业务Module
   *
   * @param module Module
   */
  public void registerModule(BridgeModule module) throws BridgeException {
    if (core != null) {
      core.registerModule(module);
    }
  }

  public void registerEngine(EngineCaller engineCaller) {
    modules.put(tunnelName, engineCaller);
  }
}
