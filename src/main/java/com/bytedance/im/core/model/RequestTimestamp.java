package com.bytedance.im.core.model;

/**
 * Client and server times of one request, in milliseconds.
 */
public class RequestTimestamp {
    public int cmd;
    public long clientTimestamp;
    public long receiveTime;
    public long requestArrivedTime;
    public long serverExecutionEndTime;

    @Override
    public String toString() {
        return "RequestTimestamp{cmd=" + cmd + ", clientTimestamp=" + clientTimestamp + ", receiveTime=" + receiveTime
                + ", requestArrivedTime=" + requestArrivedTime + ", serverExecutionEndTime=" + serverExecutionEndTime + "}";
    }
}
