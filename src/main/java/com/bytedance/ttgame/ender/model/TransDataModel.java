package com.bytedance.ttgame.ender.model;

import java.io.Serializable;

/**
 * One message that passed between the engine and the app. transType: 0 received from the engine,
 * 1 reply to a synchronous call, 2 sent to the engine (callback), 3 could not be handled.
 * enderType: 0 bridge message, 1 universal (reflection) call.
 */
public class TransDataModel implements Serializable {
    public int transType;
    public int enderType;
    public int callEnderId;
    public boolean isSync;
    public String target;
    public String fullValue;
    public String syncValue;
    public long time;

    @Override
    public String toString() {
        return "TransDataModel{transType=" + transType + ", enderType=" + enderType
                + ", callEnderId=" + callEnderId + ", isSync=" + isSync + ", target='" + target
                + "', time=" + time + ", fullValue='" + fullValue + "', syncValue='" + syncValue + "'}";
    }
}
