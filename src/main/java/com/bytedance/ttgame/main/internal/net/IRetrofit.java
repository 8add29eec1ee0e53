package com.bytedance.ttgame.main.internal.net;

/**
 * A configured HTTP client for one base URL: makes implementations of annotated service interfaces.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
