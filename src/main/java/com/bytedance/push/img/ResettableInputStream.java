package com.bytedance.push.img;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that can go back to a saved position within the given read limit.
 */
class ResettableInputStream extends BufferedInputStream {
    private long position;

    ResettableInputStream(InputStream in) {
        super(in);
    }

    long savePosition(int readLimit) {
        mark(readLimit);
        return position;
    }

    void reset(long token) throws IOException {
        reset();
        position = token;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            position++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n > 0) {
            position += n;
        }
        return n;
    }
}
