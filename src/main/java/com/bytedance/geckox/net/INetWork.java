package com.bytedance.geckox.net;

import java.io.File;

/**
 * The HTTP the updater needs: a JSON post and a file download.
 */
public interface INetWork {
    Response doPost(String url, String json) throws Exception;

    /** Writes the body of a GET of url to destination; throws on a failed answer. */
    void downloadFile(String url, File destination) throws Exception;

    class Response {
        public final int code;
        public final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
