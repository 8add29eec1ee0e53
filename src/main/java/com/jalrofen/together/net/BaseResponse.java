/*
 * Generic envelope decoded from each JSON reply: numeric code, message and typed payload.
 */
package com.jalrofen.together.net;

public class BaseResponse<T> {
    public int code;
    public String message;
    public T data;
}
