/*
 * Reads a whole response stream into one String using the charset given at construction, UTF-8 by
 * default, and serves as the error-body parser in LineApiHttpClient.
 */
package com.linecorp.linesdk.c.a.a;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StringResponseParser implements ResponseParser<String> {

    @NonNull
    private final String charsetName;

    @NonNull
    @Override
    public final String parse(@NonNull InputStream inputStream) throws IOException {
        return readString(inputStream);
    }

    /**
     * Reads String from InputStream with the configured charset, joining lines without separators.
     */
    @NonNull
    public final String readString(@NonNull InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            // An unknown charset name makes InputStreamReader throw UnsupportedEncodingException,
            // an IOException that readResponse reports as INTERNAL_ERROR.
            br = new BufferedReader(new InputStreamReader(inputStream, charsetName));

            String line;
            // readLine drops \n, \r and \r\n, so "ok\r\ndone" becomes "okdone".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } finally {
            // Closing the reader also closes the passed stream, so the caller gets it back closed.
            if (br != null) {
                br.close();
            }
        }

        return sb.toString();
    }

    public StringResponseParser(@NonNull String charsetName) {
        this.charsetName = charsetName;
    }
    public StringResponseParser() {
        this("UTF-8");
    }
}
