package com.jalrofen.together.net;

/**
 * The older name of {@link ResultCallback}, still used by some callers.
 */
public interface ApiCallback<T> extends ResultCallback<T> {
}
