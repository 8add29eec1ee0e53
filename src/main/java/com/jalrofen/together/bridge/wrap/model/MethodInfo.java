/*
 * Describes one method to call by reflection: the Method, the object it is invoked on, the name
 * callers use for it, its parameter descriptions, and flags for threading, sync and mixed calls.
 * It only stores these values and does no invocation or checking itself.
 */
package com.jalrofen.together.bridge.wrap.model;

import java.lang.reflect.Method;
import java.util.List;

public class MethodInfo {

  /** 方法实例*/
  private Method method;
  /** 对象实例*/
  private Object obj;
  /** 方法调用名*/
  private String callName;

  /** 方法参数*/
  private List<ParamInfo> params;
  /** 是否是线程*/
  private boolean threading;
  /** 是否是同步调用*/
  private boolean isSync;

  /** 是否支持混合请求*/
  private boolean isMixCall;

  public String getCallName() {
    return callName;
  }

  public Method getMethod() {
    return method;
  }

  public Object getObj() {
    return obj;
  }

  public List<ParamInfo> getParams() {
    return params;
  }

  /**
   * The boolean setters drop the is prefix, so setSync and setMixCall write isSync and isMixCall.
   */
  public boolean isMixCall() {
    return isMixCall;
  }

  public boolean isSync() {
    return isSync;
  }

  public boolean isThreading() {
    return threading;
  }

  public void setCallName(String callName) {
    this.callName = callName;
  }

  public void setMethod(Method method) {
    this.method = method;
  }

  public void setMixCall(boolean mixCall) {
    isMixCall = mixCall;
  }

  public void setObj(Object obj) {
    this.obj = obj;
  }

  public void setParams(List<ParamInfo> params) {
    this.params = params;
  }

  public void setSync(boolean sync) {
    isSync = sync;
  }

  public void setThreading(boolean threading) {
    this.threading = threading;
  }
}
