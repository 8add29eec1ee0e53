// Stand-in for the ByteDance retrofit2 HTTP client library: binary data with a MIME type that can be read.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    long length();

    InputStream in() throws IOException;
}
