package com.bytedance.im.core.request;

import android.util.Pair;

import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

import java.nio.charset.StandardCharsets;

/**
 * Encodes requests for, and decodes responses from, the IM server. The payload encoding travels
 * with each WebSocket frame; this client speaks "json".
 */
public final class PbCodec {
    public static final String ENCODING_JSON = "json";

    private PbCodec() {
    }

    /**
     * -2004 tells the caller the request cannot go over the WebSocket, so it is sent over HTTP.
     */
    public static Pair<String, byte[]> encode(Request request) throws ErrorCodeException {
        if (request == null) {
            throw new ErrorCodeException(-2004);
        }
        return new Pair<>(ENCODING_JSON, toBytes(request));
    }

    public static byte[] toBytes(Request request) {
        return GsonUtil.GSON.toJson(request).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Unknown encodings give -2003, unreadable data -2002.
     */
    public static Response decode(String encoding, byte[] data) throws ErrorCodeException {
        if (encoding != null && !encoding.isEmpty() && !ENCODING_JSON.equalsIgnoreCase(encoding)) {
            throw new ErrorCodeException(-2003);
        }
        Response response = decodeResponse(data);
        if (response == null) {
            throw new ErrorCodeException(-2002);
        }
        return response;
    }

    /**
     * Null for empty or unreadable data.
     */
    public static Response decodeResponse(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return GsonUtil.GSON.fromJson(new String(data, StandardCharsets.UTF_8), Response.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
