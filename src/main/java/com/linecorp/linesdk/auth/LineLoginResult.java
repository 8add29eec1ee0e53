// Stand-in for the LINE SDK: outcome of a LINE login, with the credential on success.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    private final LineApiError errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential, LineApiError errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineApiError getErrorData() {
        return errorData;
    }

    public static class LineCredential {
        private final LineAccessToken accessToken;

        LineCredential(LineAccessToken accessToken) {
            this.accessToken = accessToken;
        }

        public LineAccessToken getAccessToken() {
            return accessToken;
        }
    }

    public static class LineAccessToken {
        private final String accessToken;

        LineAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
