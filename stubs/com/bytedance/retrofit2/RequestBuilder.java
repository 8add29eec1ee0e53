// Stand-in for the ByteDance retrofit2 HTTP client library: gathers what a service method's annotations
// and arguments say about one request, then builds it.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

public final class RequestBuilder {
    private final String method;
    private final String endpoint;
    private String relativeUrl;
    private final List<String[]> queries = new ArrayList<>();
    private final List<Header> headers = new ArrayList<>();
    private final StringBuilder form;
    private final MultipartBody.Builder multipart;
    private TypedOutput body;
    private boolean addCommonParam;
    private Object extraInfo;

    RequestBuilder(String method, String endpoint, String relativeUrl, boolean formEncoded, boolean isMultipart) {
        this.method = method;
        this.endpoint = endpoint;
        this.relativeUrl = relativeUrl;
        this.form = formEncoded ? new StringBuilder() : null;
        this.multipart = isMultipart ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
    }

    void setRelativeUrl(String url) {
        relativeUrl = url;
    }

    void replacePath(String name, String value, boolean encode) {
        if (relativeUrl == null) {
            throw new IllegalStateException("@Path needs a relative URL in the method annotation");
        }
        relativeUrl = relativeUrl.replace("{" + name + "}", encode ? encode(value).replace("+", "%20") : value);
    }

    void addQuery(String name, String value, boolean encode) {
        queries.add(new String[]{name, value, encode ? "1" : "0"});
    }

    void addField(String name, String value, boolean encode) {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(encode ? encode(name) : name).append('=').append(encode ? encode(value) : value);
    }

    void addPart(String name, Object value) {
        if (value instanceof MultipartBody.Part) {
            multipart.addPart((MultipartBody.Part) value);
        } else if (value instanceof RequestBody) {
            multipart.addFormDataPart(name, null, (RequestBody) value);
        } else if (value instanceof TypedOutput) {
            TypedOutput output = (TypedOutput) value;
            Buffer buffer = new Buffer();
            try {
                output.writeTo(buffer.outputStream());
            } catch (IOException e) {
                throw new IllegalArgumentException("Part " + name + " could not be written", e);
            }
            multipart.addFormDataPart(name, output.fileName(),
                    RequestBody.create(buffer.readByteArray(), MediaType.parse(output.mimeType())));
        } else {
            multipart.addFormDataPart(name, String.valueOf(value));
        }
    }

    void addHeader(String name, String value) {
        headers.add(new Header(name, value));
    }

    void setBody(TypedOutput body) {
        this.body = body;
    }

    void setAddCommonParam(boolean addCommonParam) {
        this.addCommonParam = addCommonParam;
    }

    void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    Request build() {
        String url = resolveUrl();
        TypedOutput requestBody = body;
        if (form != null) {
            requestBody = new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8",
                    form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } else if (multipart != null) {
            MultipartBody multipartBody = multipart.build();
            Buffer buffer = new Buffer();
            try {
                multipartBody.writeTo(buffer);
            } catch (IOException e) {
                throw new IllegalArgumentException("Multipart body could not be written", e);
            }
            requestBody = new TypedByteArray(multipartBody.contentType().toString(), buffer.readByteArray());
        }
        return new Request.Builder()
                .url(url)
                .method(method, requestBody)
                .headers(headers)
                .addCommonParam(addCommonParam)
                .extraInfo(extraInfo)
                .build();
    }

    private String resolveUrl() {
        String target = relativeUrl == null ? "" : relativeUrl;
        HttpUrl url = HttpUrl.parse(target);
        if (url == null) {
            HttpUrl base = endpoint == null ? null : HttpUrl.parse(endpoint);
            if (base == null) {
                throw new IllegalArgumentException("Malformed URL. Base: " + endpoint + ", Relative: " + target);
            }
            url = base.resolve(target);
            if (url == null) {
                throw new IllegalArgumentException("Malformed URL. Base: " + endpoint + ", Relative: " + target);
            }
        }
        if (queries.isEmpty()) {
            return url.toString();
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (String[] query : queries) {
            if ("1".equals(query[2])) {
                builder.addQueryParameter(query[0], query[1]);
            } else {
                builder.addEncodedQueryParameter(query[0], query[1]);
            }
        }
        return builder.build().toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
