/*
 * Mutable holder for upload credentials: an access key, a host list and a token. The response
 * constructor copies the three fields from the server body, and a null body leaves them null. The
 * host list is stored by reference, not copied.
 */
package com.bytedance.im.sugar.multimedia;

import com.bytedance.im.core.proto.GetUploadTokenResponseBody;

import java.util.List;

public class UploadToken {

    private String accessKey;
    private List<String> hosts;
    private String token;

    public UploadToken() {
    }

    public String getAccessKey() {
        return accessKey;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public String getToken() {
        return token;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UploadToken(GetUploadTokenResponseBody responseBody) {
        if (responseBody != null) {
            setAccessKey(responseBody.access_key);
            setHosts(responseBody.hosts);
            setToken(responseBody.token);
        }
    }
}
