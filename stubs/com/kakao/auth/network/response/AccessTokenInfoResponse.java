// Stand-in for the Kakao SDK: what the token-info request tells about the session's token.
package com.kakao.auth.network.response;

public class AccessTokenInfoResponse {
    private final long expiresInMillis;

    public AccessTokenInfoResponse(long expiresInMillis) {
        this.expiresInMillis = expiresInMillis;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }
}
