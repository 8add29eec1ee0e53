// Stand-in for the TikTok OpenSDK: the authorization request and its answer.
package com.bytedance.sdk.open.tiktok.authorize.model;

import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        public String scope;
        public String optionalScope0;
        public String optionalScope1;
        public String state;
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        public String grantedPermissions;
    }
}
