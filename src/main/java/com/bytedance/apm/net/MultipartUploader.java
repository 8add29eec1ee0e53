package com.bytedance.apm.net;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data post: form fields, files (each with its own parameters) and a JSON part of
 * additional information; finish sends it and returns the answer.
 */
public class MultipartUploader {
    private final String url;
    private final Charset charset;
    private final String boundary = "----apm" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public MultipartUploader(String url, String charset, boolean unused) {
        this.url = url;
        this.charset = Charset.forName(charset);
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(charset);
        body.write(bytes, 0, bytes.length);
    }

    public void addFormField(String name, String value) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
    }

    public void addFilePart(String fieldName, File file, Map<String, String> params) throws IOException {
        StringBuilder disposition = new StringBuilder("form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(file.getName()).append('"');
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                disposition.append("; ").append(param.getKey()).append("=\"").append(param.getValue()).append('"');
            }
        }
        write("--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] bytes = Files.readAllBytes(file.toPath());
        body.write(bytes, 0, bytes.length);
        write("\r\n");
    }

    public void writeAddtionalInfo(JSONObject info) {
        if (info != null) {
            addFormField("extended_info", info.toString());
        }
    }

    public String finish() throws IOException {
        write("--" + boundary + "--\r\n");
        return ApmHttp.post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }
}
