/*
 * Integer failure codes for bridge calls, from 100 to 105. The declaration order is not numeric,
 * since 102 is declared after 103.
 */
package com.jalrofen.together.bridge.wrap.model;

public class BridgeError {

  /** 不支持的API调用*/
  public final static int ERROR_UNSUPPORT = 100;
  /** 不支持同步调用*/
  public final static int ERROR_NOT_SUPPORT_SYNC = 101;
  /** 不支持异步调用*/
  public final static int ERROR_NOT_SUPPORT_ASYN = 103;
  /** 没有需要的参数*/
  public final static int ERROR_LACK_PARAM = 102;
  /** 没有混合请求API接口*/
  public final static int ERROR_NOT_MIX_CALL_API = 104;
  /** 未注册引擎通道*/
  public final static int ERROR_NOT_REGISTER_ENGINE_TUNNEL = 105;

}
