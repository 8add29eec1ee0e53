/*
 * Mutable holder for one bridge message, with plain getters and setters and no validation. The
 * string constants are JSON field names for its values, and the int constants are the codes for
 * its type and source fields. Nothing here makes those fields hold one of the named codes.
 */
package com.jalrofen.together.bridge.wrap.model;

import org.json.JSONObject;

public class BridgeMsg {

  /** 直接请求或者监听请求*/
  public final static int TYPE_CALL = 0;
  /** 发起监听*/
  public final static int TYPE_LISTEN = 1;
  /** 移除监听*/
  public final static int TYPE_UNLISTEN = 2;
  /** 发起事件*/
  public final static int TYPE_EVENT = 3;


  /** 请求发起源：引擎*/
  public final static int SOURCE_ENGINE = 1;

  /** 请求发起源：Native*/
  public final static int SOURCE_NATIVE = 2;


  /** 消息ID字段*/
  public final static String MSG_ID = "msg_id";
  /** 消息类型字段*/
  public final static String MSG_TYPE = "type";
  /** 回调ID字段*/
  public final static String CALLBACK_ID = "callback_id";
  /** 消息目标字段*/
  public final static String MSG_TARGET = "target";
  /** 消息来源字段*/
  public final static String MSG_SOURCE = "source";


  /** 消息业务请求入参数*/
  public final static String MSG_PARAM = "param";
  /** 消息业务返回值字段*/
  public final static String MSG_VALUE = "value";
  /** 消息code字段*/
  public final static String MSG_CODE = "code";
  /** 消息失败原因字段*/
  public final static String MSG_FAIL_MSG= "failMsg";
  /** Unity SDK版本号字段*/
  public final static String MSG_UNITY_SDK_VER = "unity_sdk_ver";
  /** Native SDK版本号字段*/
  public final static String MSG_NATIVE_SDK_VER = "native_sdk_ver";

  /**
   * JSON field name for data, which is kept separate from param, whose name is MSG_PARAM.
   */
  public final static String MSG_DATA = "data";
  private JSONObject data;

  private JSONObject param;
  /**
   * Result code of a reply; like the other numeric fields it stays 0 until set.
   */
  private int code;
  private String failMsg;

  /** 消息唯一ID标识*/
  private long msgId;
  /** 消息回调ID标识*/
  private long callbackId;
  /** 消息类型标识*/
  private int type;
  /** 消息目标标识*/
  private String target;
  /** 消息来源*/
  private int source;

  /** Unity请求API版本号*/
  private int unitySdkVer;
  /** Native提供了API版本*/
  private int nativeSdkVer;

  /**
   * Object and string fields stay null until set, and nothing checks that the needed ones are
   * filled in.
   */
  public BridgeMsg() {
  }

  public JSONObject getData() {
    return data;
  }

  public JSONObject getParam() {
    return param;
  }

  public int getCode() {
    return code;
  }

  public String getFailMsg() {
    return failMsg;
  }

  public long getMsgId() {
    return msgId;
  }

  public long getCallbackId() {
    return callbackId;
  }

  public int getType() {
    return type;
  }

  public String getTarget() {
    return target;
  }

  public int getSource() {
    return source;
  }

  public int getUnitySdkVer() {
    return unitySdkVer;
  }

  public int getNativeSdkVer() {
    return nativeSdkVer;
  }

  public void setData(JSONObject data) {
    this.data = data;
  }

  public void setParam(JSONObject param) {
    this.param = param;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setFailMsg(String failMsg) {
    this.failMsg = failMsg;
  }

  public void setMsgId(long msgId) {
    this.msgId = msgId;
  }

  /**
   * Stored as a long here, while BridgeResponder keeps its callback id as a String.
   */
  public void setCallbackId(long callbackId) {
    this.callbackId = callbackId;
  }

  /**
   * Any int is accepted; the TYPE_ constants are the named values.
   */
  public void setType(int type) {
    this.type = type;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  /**
   * Any int is accepted; SOURCE_ENGINE and SOURCE_NATIVE are the named values.
   */
  public void setSource(int source) {
    this.source = source;
  }

  public void setUnitySdkVer(int unitySdkVer) {
    this.unitySdkVer = unitySdkVer;
  }

  public void setNativeSdkVer(int nativeSdkVer) {
    this.nativeSdkVer = nativeSdkVer;
  }

  /**
   * Lists every field, printing data and param through JSONObject.toString.
   */
  @Override
  public String toString() {
    return "BridgeMsg{" +
        "msgId=" + msgId +
        ", type=" + type +
        ", callbackId=" + callbackId +
        ", target='" + target + '\'' +
        ", source=" + source +
        ", data=" + data +
        ", param=" + param +
        ", code=" + code +
        ", failMsg='" + failMsg + '\'' +
        ", unitySdkVer=" + unitySdkVer +
        ", nativeSdkVer=" + nativeSdkVer +
        '}';
  }
}
