/*
 * Getter-only contract describing a server status with its time, text fields and numeric codes.
 */
package com.bytedance.im.core.request;

public interface ServerStatus {

    long getTime();

    String getMessage();

    String getDescription();

    String getDetail();

    String getType();

    int getCode();

    int getStatus();
}
