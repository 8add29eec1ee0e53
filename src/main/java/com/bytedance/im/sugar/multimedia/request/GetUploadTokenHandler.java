/*
 * Fetches upload credentials from the server and delivers them as an UploadToken. fetchUploadToken
 * sends a token request for the given conversation type. handleResponse then builds an UploadToken
 * from a valid, successful reply or passes the request item to the error callback, and reports the
 * outcome either way.
 */
package com.bytedance.im.sugar.multimedia.request;

import com.bytedance.im.core.cache.inbox.BaseRequestHandler;
import com.bytedance.im.core.report.IMReporter;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.proto.GetUploadTokenRequestBody;
import com.bytedance.im.core.proto.GetUploadTokenResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.sugar.multimedia.UploadToken;

public class GetUploadTokenHandler extends BaseRequestHandler<UploadToken> {

    public GetUploadTokenHandler(Callback<UploadToken> callback) {
        super(IMCMD.GET_MEDIA_UPLOAD_TOKEN.getValue(), callback);
    }

    @Override
    protected void handleResponse(RequestItem requestItem, Runnable deleteRequest) {
        // Requires both a present get_upload_token_body and a successful request item, so the body
        // read below cannot be null.
        boolean isSuccess = (isResponseValid(requestItem) && requestItem.isSuccess());

        if (isSuccess) {
            GetUploadTokenResponseBody getUploadTokenResponseBody = requestItem.getResponse().body.get_upload_token_body;
            callbackResult(new UploadToken(getUploadTokenResponseBody));
        } else {
            callbackError(requestItem);
        }

        // Reported after the callback on both paths, with no extra parameters.
        IMReporter.createReport(requestItem, isSuccess).report();

    }

    @Override
    protected boolean isResponseValid(RequestItem requestItem) {
        return (requestItem != null && requestItem.getResponse() != null && requestItem.getResponse().body != null &&
                requestItem.getResponse().body.get_upload_token_body != null);
    }

    public void fetchUploadToken(int conversationType) {
        // The request body sets only vsdk_version, to "v4".
        GetUploadTokenRequestBody getUploadTokenRequestBody = new GetUploadTokenRequestBody.Builder()
                .vsdk_version("v4").build();
        sendRequest(conversationType, new RequestBody.Builder().get_upload_token_body(getUploadTokenRequestBody).build(), null);
    }

}
