package com.linecorp.linesdk.c.a.a;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * LineApiHttpClient.readResponse reports an IOException thrown by a parser as INTERNAL_ERROR.
 */
public interface ResponseParser<T> {
    /** Returns a new object parsed from {@code inputStream}. */
    @NonNull
    T parse(@NonNull InputStream inputStream) throws IOException;
}
