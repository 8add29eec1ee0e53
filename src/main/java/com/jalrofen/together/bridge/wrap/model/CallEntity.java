/*
 * Plain record of a pending call: its name, the callback to notify, a timeout and the time it was
 * added. Nothing here checks expiry; timeout and addTime are only stored, in whatever units the
 * caller uses.
 */
package com.jalrofen.together.bridge.wrap.model;

import com.jalrofen.together.bridge.tunnel.BridgeCallback;

public class CallEntity {

  private String callName;

  private BridgeCallback callback;

  private long timeout;

  private long addTime;

  public long getAddTime() {
    return addTime;
  }

  public String getCallName() {
    return callName;
  }

  public BridgeCallback getCallback() {
    return callback;
  }

  public long getTimeout() {
    return timeout;
  }

  public void setAddTime(long addTime) {
    this.addTime = addTime;
  }

  public void setCallName(String callName) {
    this.callName = callName;
  }

  public void setCallback(
      BridgeCallback callback) {
    this.callback = callback;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }
}
