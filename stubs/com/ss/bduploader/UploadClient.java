// Stand-in for the uploader library's transport: one HTTP POST of the whole file to <domain>/upload/<kind>
// (over OkHttp; the "loopback.server" setting sends it to the loopback stand-in server, the named host
// travelling in X-Forwarded-Host). The JSON answer carries the stored keys; a non-2xx status or a non-zero
// "error_code" in it is a failure with that code. Each upload is logged as an event for UploadEventManager.
package com.ss.bduploader;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadClient {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

    /** A failed upload: the HTTP status, the answer's error_code, or -1 when the request did not complete. */
    public static final class UploadException extends Exception {
        public final long code;

        UploadException(long code, String message) {
            super(message);
            this.code = code;
        }
    }

    private UploadClient() {
    }

    public static JSONObject upload(String domain, boolean https, String kind, File file,
                                    Map<String, String> headers, Map<String, String> query) throws UploadException {
        long start = System.currentTimeMillis();
        JSONObject event = new JSONObject();
        try {
            event.put("event", "upload_" + kind);
            event.put("file_size", file.length());
            HttpUrl url = HttpUrl.parse((https ? "https://" : "http://") + domain + "/upload/" + kind);
            if (url == null || !file.isFile()) {
                throw new UploadException(-1, url == null ? "bad domain " + domain : "no file " + file);
            }
            Request.Builder builder = new Request.Builder();
            String server = System.getProperty("loopback.server");
            HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (entry.getValue() != null) urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            if (target != null) {
                builder.header("X-Forwarded-Host", url.host());
                urlBuilder.scheme(target.scheme()).host(target.host()).port(target.port());
            }
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getValue() != null) builder.header(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).post(RequestBody.create(file, MediaType.parse("application/octet-stream")));
            try (Response response = HTTP.newCall(builder.build()).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                JSONObject answer = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                long code = !response.isSuccessful() ? response.code() : answer.optLong("error_code", 0);
                event.put("status", code);
                if (code != 0) {
                    throw new UploadException(code, answer.optString("message", "upload failed"));
                }
                return answer;
            }
        } catch (IOException | JSONException e) {
            putQuietly(event, "status", -1);
            throw new UploadException(-1, e.toString());
        } finally {
            putQuietly(event, "duration", System.currentTimeMillis() - start);
            UploadEventManager.instance.add(event);
        }
    }

    /** Name/value pairs as a map, in order. */
    public static Map<String, String> pairs(String... nameValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            map.put(nameValues[i], nameValues[i + 1]);
        }
        return map;
    }

    private static void putQuietly(JSONObject object, String name, long value) {
        try {
            if (!object.has(name)) object.put(name, value);
        } catch (JSONException ignored) {
        }
    }
}
