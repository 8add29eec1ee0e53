/*
 * Sends JSON and multipart HTTP requests and turns their replies into typed callback results. GET,
 * POST, PUT and DELETE first give PendingNetCalls a chance to take the request. Otherwise the
 * headers and body are built, a Retrofit API is created for the URL and the call is enqueued. Each
 * reply goes to handleResponse or handleFailure, which log it, report errors to PageMonitor,
 * decode the body into a BaseResponse whose payload type comes from the callback's generic
 * interface, and deliver success or failure. Some business error codes also log the user out,
 * sometimes after a toast or a dialog.
 */
package com.jalrofen.together.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ParameterizedTypeImpl;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.view.dialog.MessageDialog;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NetworkClient {
    public static final String TAG;
    /**
     * When true, each response's status, headers and raw body are written to the debug log; it is
     * public and mutable, so logging can be switched at runtime.
     */
    public static boolean logEnabled;

    // Initialize static fields
    static {
        TAG = CommonUtil.addAppPrefix("HamletNet");
        logEnabled = true;
    }

    /**
     * Sends one "request_error" event with the URL, the code as a string, the message and the log
     * id. The codes used in this class are -9999 for transport failures, -6001 for a missing
     * response, -6002 for an undecodable body, and the HTTP status for reports made through
     * reportResponseError.
     */
    private static void reportRequestError(final String requestUrl, final int errorCode, String str, String logId) {
        Map<String, Object> meta = new HashMap<>();
        meta.put("request_url", requestUrl);
        meta.put("error_code", String.valueOf(errorCode));
        meta.put("error_message", str);
        meta.put("log_id", logId);
        PageMonitor.getInstance().reportEvent("request_error", meta);
    }

    /**
     * Replaces occurrences of "[openid]" in the given URL string with the OpenID obtained from UserSession.
     *
     * @param urlString the URL string to be modified
     * @return the modified URL string with "[openid]" replaced by the OpenID, if it exists; otherwise, returns the original URL string
     */
    public static String replaceOpenId(String urlString) {
        // If the URL string is empty or null, return it as it is
        if (TextUtils.isEmpty(urlString)) {
            return urlString;
        }
        // Get the OpenID from UserSession
        String openId = UserSession.getOpenId();
        // If the OpenID is empty or null, return the original URL string
        if (TextUtils.isEmpty(openId)) {
            return urlString;
        }
        // Replace "[openid]" in the URL string with the OpenID and return the modified URL string
        return urlString.replace("[openid]", openId);
    }

/**
 * This method replaces the occurrences of "[openid]" in the input string "s" with the provided "openid".
 *
 * @param s      the input string to be modified
 * @param openid the openid value to replace "[openid]" in the input string
 * @return the modified string with "[openid]" replaced by the provided "openid", or the original string if either of them is empty
 */
    public static String replaceOpenIdWith(String s, String openid) {
        // Check if the input string is empty or null
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        // Check if the provided "openid" is empty or null
        if (TextUtils.isEmpty(openid)) {
            return s;
        }

        // Replace occurrences of "[openid]" in the input string with the provided "openid"
        return s.replace("[openid]", openid);
    }

    /**
     * Stores the hamlet-jwt header value as the new user token. An absent or empty header leaves
     * the current token unchanged, and any error is only logged, so delivery of the response to
     * the callback still goes ahead.
     */
    private static void updateJwtFromResponse(SsResponse<String> ssResponse) {
        try {
            // Get the "hamlet-jwt" header from the SsResponse object
            Header jwtHeader = ssResponse.raw().getFirstHeader("hamlet-jwt");
            if (jwtHeader != null) {
                String value = jwtHeader.getValue();
                // If the value is not empty, update the user token with it
                if (!TextUtils.isEmpty(value)) {
                    UserSession.setUserToken(value);
                }
            }
        } catch (Throwable th) {
            // Log any errors that occur while updating the JWT
            HamletLogUtil.eWithThrowable(TAG, "updateJWTFromResponse", th);
        }
    }

    /**
     * Uploads a local file as a multipart request. An empty path or a missing file is only logged,
     * and in those cases the callback is never invoked.
     */
    public static <T> void uploadFile(String url, String path, String description, Map<String, String> headers, final ResultCallback<T> callback) {
        // 1. 校验file
        if (TextUtils.isEmpty(path)) {
            HamletLogUtil.e(TAG, "uploadFile, path empty");
        } else {
            final File file = new File(path);
            if (!file.exists()) {
                HamletLogUtil.e(TAG, "uploadFile, file not exist: " + file);
            } else {
                // Headers from RequestHeaders.buildFileHeaders come first and caller headers are
                // merged over them, so a caller value wins on a duplicate key.
                HamletRetrofitApi apiService = createApi(url);
                // 2. 处理request相关逻辑
                Map<String, String> uploadHeaders = RequestHeaders.buildFileHeaders(description);

                if (headers != null && !headers.isEmpty()) {
                    uploadHeaders.putAll(headers);
                }
                List<Header> headerList = toHeaderList(uploadHeaders);

                // The file is the body of the "file" part; the description travels as its own
                // part, which the interface names file_desc.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), description);

                // The part stays null if the file name cannot be encoded
                MultipartBody.Part filePart = null;
                try {
                    // The file name is URL-encoded as UTF-8 before it is used as the part's file
                    // name, so for example "my photo.png" is sent as "my+photo.png".
                    filePart = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestBody);
                } catch (UnsupportedEncodingException e) {
                    HamletLogUtil.e(TAG, " encode fail " + e.getMessage());
                }

                // Uses the overload that also sends the description part; the reply goes through
                // the shared enqueueCall handling.
                enqueueCall(apiService.uploadFile(false, url, headerList, filePart, descriptionBody), callback);
            }
        }
    }

    /**
     * Uploads an in-memory byte array the same way uploadFile does, but with no path checks and
     * with the fixed part file name "subData.data".
     */
    public static <T> void uploadBytes(String url, @NotNull byte[] bytes, String description, Map<String, String> headers, final ResultCallback<T> callback) {
        HamletRetrofitApi retrofitApi = createApi(url);
        // 处理request相关逻辑
        final Map<String, String> uploadHeaders = RequestHeaders.buildFileHeaders(description);
        if (headers != null && !headers.isEmpty()) {
            uploadHeaders.putAll(headers);
        }
        final List<Header> headerList = toHeaderList(uploadHeaders);

        final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        final RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), description);
        enqueueCall(retrofitApi.uploadFile(false, url, headerList,
                        MultipartBody.Part.createFormData("file", "subData.data", requestBody), descriptionBody),
                callback);
    }

    /**
     * Returns null for null input instead of throwing; otherwise returns the UTF-8 encoding of the
     * string.
     */
    public static byte[] toUtf8Bytes(String content) {
        if (content == null) {
            return null;
        }

        return content.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Converts a header map into a header list in the map's iteration order. A null map gives null
     * rather than an empty list, and null entries are skipped.
     */
    public static List<Header> toHeaderList(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }

        List<Header> headerList = new ArrayList<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry != null) {
                headerList.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        return headerList;
    }

    /**
     * Sends a DELETE with a JSON body built from data. When PendingNetCalls.callOrQueue returns
     * true, that class takes over the request and nothing is sent from here.
     */
    public static <T> void delete(String fullUrl, Map<String, Object> data, Map<String, String> headers, final ResultCallback<T> callback) {
        if (!PendingNetCalls.callOrQueue("delete", fullUrl, data, headers, callback)) {
            // 2. 处理request相关逻辑
            HttpResponseData request = buildRequest(data, headers);

            // 3. 发起网络请求
            HamletRetrofitApi retrofitApi = createApi(fullUrl);
            enqueueCall(retrofitApi.doDelete(false, fullUrl, request.getHeaders(), request.getBody()), callback);
        }
    }

    /**
     * Attaches the shared reply handling to a call. Responses are handled only in onAsyncResponse,
     * while onResponse and onAsyncPreRequest do nothing; failures go to handleFailure.
     */
    private static void enqueueCall(Call<String> call, final ResultCallback callback) {
        call.enqueue(new ExpandCallback<String>() {
            @Override
            public void onAsyncPreRequest(RequestBuilder requestBuilder) {
            }

            @Override
            public void onAsyncResponse(Call<String> call, SsResponse<String> ssResponse) {
                NetworkClient.handleResponse(call, ssResponse, callback);
            }

            @Override
            public void onResponse(Call<String> call, SsResponse<String> ssResponse) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable th) {
                NetworkClient.handleFailure(call, callback, th);
            }
        });
    }

    /**
     * Finds the payload type for decoding by reading the type argument of ResultCallback among the
     * interfaces that the callback's class declares directly. For example, an anonymous class
     * implementing ResultCallback<RatingSettingsModel> yields RatingSettingsModel. A class that
     * gets ResultCallback only through a superclass, or implements it raw, yields null.
     */
    public static Type resolveResponseType(Class<?> clazz) {
        Type[] genericInterfaces = clazz.getGenericInterfaces();

        if (genericInterfaces.length <= 0) {
            return null;
        }
        for (Type type : genericInterfaces) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                if (parameterizedType.getRawType() == ResultCallback.class) {
                    Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                    if (actualTypeArguments.length > 0) {
                        return actualTypeArguments[0];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Public GET entry point; it always lets PendingNetCalls take the request first.
     */
    public static <T> void get(String path, Map<String, Object> queryParams, Map<String, String> headers, ResultCallback<T> callback) {
        getInternal(path, queryParams, headers, callback, true);
    }

    /**
     * Sends a GET with queryParams as the encoded query string. With allowCustomPath false, the
     * PendingNetCalls check is skipped and the request is sent at once.
     */
    public static <T> void getInternal(String path, Map<String, Object> queryParams, Map<String, String> headers, ResultCallback<T> callback, boolean allowCustomPath) {
        if (allowCustomPath && PendingNetCalls.callOrQueue("get", path, queryParams, headers, callback)) {
            return;
        }

        // Create HamletRetrofitApi instance
        HamletRetrofitApi retrofitApi = createApi(path);

        // Build request headers
        Map<String, String> defaultHeaders = RequestHeaders.buildQueryHeaders(queryParams);
        // The form content type is set before caller headers are merged, so a caller can override
        // it.
        defaultHeaders.put("Content-Type", "application/x-www-form-urlencoded");

        if (headers != null && !headers.isEmpty()) {
            defaultHeaders.putAll(headers);
        }

        // Prepare headers list
        List<Header> headerList = toHeaderList(defaultHeaders);

        // Enqueue the call using enqueueCall method
        enqueueCall(retrofitApi.doGet(false, path, queryParams, headerList, null), callback);
    }

    /**
     * Returns the X-Tt-Logid header value, or an empty string when the response or the header is
     * missing.
     */
    private static String getLogId(Response response) {
        if (response == null) {
            return "";
        }
        String result = "";
        Header header = response.getFirstHeader("X-Tt-Logid");
        if (header != null) {
            result = header.getValue();
        }
        return result;
    }

    /**
     * Returns the request method, or null if reading the request throws.
     */
    private static String getMethodName(Call<String> call) {
        try {
            return call.request().getMethod();
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Creates a new Retrofit instance for each request from the given URL, then builds the API
     * proxy from it.
     */
    private static HamletRetrofitApi createApi(String path) {
        IRetrofitService service = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        return service.createNewRetrofit(path).create(HamletRetrofitApi.class);
    }

    /**
     * Joins a relative path onto the configured base URL after dropping one leading slash, so
     * "/users/me" becomes the base URL followed by "users/me". The path must be non-null and
     * non-empty, because its first character is read.
     */
    public static String buildUrl(String path) {

        if (String.valueOf(path.charAt(0)).equals("/")) {
            path = path.substring(1);
        }

        return HamletEnvironment.UrlConfig.getBaseUrl() + path;
    }

    /**
     * Returns the request URL, or null if reading the request throws.
     */
    private static String getRequestUrl(Call<String> call) {
        try {
            return call.request().getUrl();
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Handles transport-level failures: logs the stack trace, reports it with code -9999 and an
     * empty log id, and passes the stack trace to the callback as the message. Unlike
     * handleResponse, the callback is called directly on the thread that delivers the failure, not
     * posted to the main thread.
     */
    private static <T> void handleFailure(final Call<String> call, final ResultCallback<T> callback, Throwable th) {
        final String stackTraceString = Log.getStackTraceString(th);
        final String requestUrl = getRequestUrl(call);
        HamletLogUtil.e(TAG, "onFailure, url:" + requestUrl + ", throwable:" + stackTraceString);
        reportRequestError(requestUrl, -9999, stackTraceString, "");
        if (callback != null) {
            callback.onFailure(null, -9999, stackTraceString);
        }
    }

    /**
     * Validates, logs, decodes and dispatches one response. Failures that happen before decoding
     * pass null data. HTTP failures pass the HTTP status as the code, and decoded replies pass the
     * code from the body, where 0 means success.
     */
    private static <T> void handleResponse(Call<String> call, final SsResponse<String> ssResponse, final ResultCallback<T> callback) {
        final String requestUrl = getRequestUrl(call);
        final String methodName = getMethodName(call);
        // 1. 校验
        if (ssResponse == null) {
            // With no response object, the failure is reported with code -6001 and delivered on
            // the main thread.
            HamletLogUtil.e(TAG, "onResponse ssResponse == null");
            reportRequestError(requestUrl, -6001, "ssResponse == null", "");
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(null, -6001, "ssResponse == null");
                    }
                });
                return;
            }
            return;
        }
        // 2. 打log
        boolean isSuccessful = ssResponse.isSuccessful();
        final int code = ssResponse.code();
        String body = ssResponse.body();
        if (logEnabled) {
            // The session token header is masked before logging
            List<Header> loggedHeaders = new ArrayList<>();
            // Header names are matched ignoring case, and a masked copy of the list is built, so
            // the response's own headers stay unchanged.
            if (ssResponse.headers() != null) {
                for (Header header : ssResponse.headers()) {
                    if (header != null && "hamlet-jwt".equalsIgnoreCase(header.getName())) {
                        loggedHeaders.add(new Header(header.getName(), "***"));
                    } else {
                        loggedHeaders.add(header);
                    }
                }
            }
            HamletLogUtil.d(TAG, requestUrl + " onResponse, method:" + methodName + ", code:" + code + "\n header: " + loggedHeaders);
            HamletLogUtil.d(TAG, requestUrl + " rawData: " + body);
        }
        // A response that is not successful is reported with its HTTP status and reason, and the
        // callback fails with the message "response failed"; the body is not decoded.
        if (!isSuccessful) {
            // 3.校验失败 上报日志
            reportResponseError(ssResponse);
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(null, code, "response failed");
                    }
                });
                return;
            }
            return;
        }
        // Without a callback nothing more happens: the body is not decoded, the token is not
        // updated and no logout handling runs.
        if (callback == null) return;

        // 3.1 解析result
        BaseResponse result = null;
        // Decoding runs on the calling thread, and only the results are posted to the main thread
        // below. The target type is BaseResponse of the payload type, for example
        // BaseResponse<RatingUserModel>.
        Type objectType = resolveResponseType(callback.getClass());
        ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(BaseResponse.class, new Type[]{objectType});
        try {
            // A decode error is only logged and leaves result null, which becomes error -6002
            // below.
            result = (BaseResponse) JsonUtil.decodeJsonType(body, parameterizedType);
        } catch (Throwable th) {
            HamletLogUtil.eWithThrowable(TAG, "onResponse, parse BaseResponse error", th);
        }
        final BaseResponse parsed = result;
        // 3.2 统一处理数据
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // This report includes the response's log id, whereas the -6001 and -9999 reports
                // send an empty one.
                if (parsed == null) {
                    NetworkClient.reportRequestError(requestUrl, -6002, "parsed BaseResponse is null", NetworkClient.getLogId(ssResponse.raw()));
                    callback.onFailure(null, -6002, "parsed BaseResponse is null");
                    return;
                }
                int i = parsed.code;
                // Code 0 means success. The token from the hamlet-jwt header is stored before
                // onSuccess, so the callback already sees the new token.
                if (i == 0) {
                    NetworkClient.updateJwtFromResponse(ssResponse);
                    callback.onSuccess((T) parsed.data, parsed.code, parsed.message);
                    return;
                }
                // Any other code fails the callback with whatever payload the body held, then
                // reports HTTP-level details. For example, a status 200 body of
                // {"code":-5,"message":"m"} gives onFailure(null, -5, "m") and a report with code
                // 200.
                callback.onFailure((T) parsed.data, i, parsed.message);
                NetworkClient.reportResponseError(ssResponse);

                int responseCode = parsed.code;
                // Session codes are ignored for URLs that contain the user verify path, and every
                // branch below acts only while a user is logged in.
                if (!requestUrl.contains("platform/app/v2/users/verify")) {
                    // Codes -2, -3 and -4 log out without any message; -5, -6 and
                    // Constants.errCodeNeg1001 each show their own toast string first.
                    if (responseCode == -2 || responseCode == -3 || responseCode == -4) {
                        if (UserSession.isLoggedIn()) {
                            UserManager.logout(HamletApplication.getInstance().getCurrentActivity(), parsed.code, parsed.message);
                        }
                    } else if (responseCode == -5) {
                        if (UserSession.isLoggedIn()) {
                            ToastUtil.showToast(HamletApplication.getInstance().getString(2131888174));
                            UserManager.logout(HamletApplication.getInstance().getCurrentActivity(), parsed.code, parsed.message);
                        }
                    } else if (responseCode == -6) {
                        if (UserSession.isLoggedIn()) {
                            ToastUtil.showToast(HamletApplication.getInstance().getString(2131888117));
                            UserManager.logout(HamletApplication.getInstance().getCurrentActivity(), parsed.code, parsed.message);
                        }
                    } else if (responseCode == Constants.errCodeNeg1001) {
                        if (UserSession.isLoggedIn()) {
                            ToastUtil.showToast(HamletApplication.getInstance().getString(2131888522));
                            UserManager.logout(HamletApplication.getInstance().getCurrentActivity(), parsed.code, parsed.message);
                        }
                    } else if (responseCode == -8) {
                        // Codes -8 and -9 show a one-button dialog with different messages. Logout
                        // happens only after the button is clicked, using the activity that is
                        // current at click time.
                        if (UserSession.isLoggedIn()) {
                            final Activity activity = HamletApplication.getInstance().getCurrentActivity();
                            final MessageDialog messageDialog = new MessageDialog(activity);
                            messageDialog.setMessage(activity.getString(2131887710));
                            messageDialog.setRightText(activity.getString(2131887708));
                            messageDialog.setShowLeftButton(false);
                            messageDialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageDialog.dismiss();
                                    UserManager.logout(HamletApplication.getInstance().getCurrentActivity(), parsed.code, parsed.message);
                                }
                            });
                            messageDialog.show();
                        }
                    } else if (responseCode == -9 && UserSession.isLoggedIn()) {
                        final Activity activity = HamletApplication.getInstance().getCurrentActivity();
                        final MessageDialog messageDialog = new MessageDialog(activity);
                        messageDialog.setMessage(activity.getString(2131887720));
                        messageDialog.setRightText(activity.getString(2131887708));
                        messageDialog.setShowLeftButton(false);
                        messageDialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageDialog.dismiss();
                                UserManager.logout(HamletApplication.getInstance().getCurrentActivity(), parsed.code, parsed.message);
                            }
                        });
                        messageDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Encodes data as JSON and wraps it as a UTF-8 JSON body; a null map is replaced by an empty
     * one before encoding. RequestHeaders.buildBodyHeaders receives the JSON text, and caller
     * headers are merged over its result.
     */
    private static HttpResponseData buildRequest(Map<String, Object> data, Map<String, String> headers) {
        if (data == null) {
            data = new HashMap<>();
        }

        String jsonString = JsonUtil.encodeJson(data);
        TypedByteArray typedByteArray = new TypedByteArray("application/json; charset=utf-8", toUtf8Bytes(jsonString));

        Map<String, String> requestHeaders = RequestHeaders.buildBodyHeaders(jsonString);

        if (headers != null && !headers.isEmpty()) {
            requestHeaders.putAll(headers);
        }

        List<Header> headersList = toHeaderList(requestHeaders);

        return new HttpResponseData(headersList, typedByteArray);
    }

    /**
     * POST entry point that always consults PendingNetCalls first.
     */
    public static <T> void post(String url, Map<String, Object> data, Map<String, String> headers, ResultCallback<T> callback) {
        postInternal(url, data, headers, callback, true);
    }

    /**
     * With needCall false, the PendingNetCalls check is skipped; otherwise the request is sent
     * only when callOrQueue returns false.
     */
    public static <T> void postInternal(String url, Map<String, Object> data, Map<String, String> headers, ResultCallback<T> callback, boolean needCall) {
        if (!needCall || !PendingNetCalls.callOrQueue("post", url, data, headers, callback)) {
            HttpResponseData responseData = buildRequest(data, headers);
            HamletRetrofitApi retrofitApi = createApi(url);

            enqueueCall(retrofitApi.doPost(false, url, responseData.getHeaders(), responseData.getBody()), callback);
        }
    }

    /**
     * PUT entry point; putInternal follows the same rules as postInternal.
     */
    public static <T> void put(String url, Map<String, Object> data, Map<String, String> headers, ResultCallback<T> callback) {
        putInternal(url, data, headers, callback, true);
    }

    public static <T> void putInternal(String url, Map<String, Object> data, Map<String, String> headers, ResultCallback<T> callback, boolean needCall) {
        if (!needCall || !PendingNetCalls.callOrQueue("put", url, data, headers, callback)) {
            // 2. 处理request相关逻辑
            HttpResponseData requestData = buildRequest(data, headers);

            // 3. 发起网络请求
            HamletRetrofitApi retrofitApi = createApi(url);
            enqueueCall(retrofitApi.doPut(false, url, requestData.getHeaders(), requestData.getBody()), callback);
        }
    }

    /**
     * Reports an HTTP-level error with the raw URL, the HTTP status and reason, and the X-Tt-Logid
     * value. Nothing is reported when the response or its raw part is null.
     */
    private static void reportResponseError(final SsResponse<String> ssResponse) {
        if (!(ssResponse == null || ssResponse.raw() == null)) {
            reportRequestError(ssResponse.raw().getUrl(), ssResponse.code(), ssResponse.raw().getReason(), getLogId(ssResponse.raw()));
        }
    }
}
