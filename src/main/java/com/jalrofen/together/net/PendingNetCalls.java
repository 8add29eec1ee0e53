package com.jalrofen.together.net;

import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requests made while the user's login is being verified wait here: they need the session that
 * the verification brings. When it succeeds they are sent; when it fails they fail.
 */
public class PendingNetCalls {
    private static final String TAG = CommonUtil.addAppPrefix("PendingNetCalls");

    private static final class PendingCall {
        final String method;
        final String url;
        final Map<String, Object> params;
        final Map<String, String> headers;
        final ResultCallback<Object> callback;

        PendingCall(String method, String url, Map<String, Object> params, Map<String, String> headers,
                    ResultCallback<Object> callback) {
            this.method = method;
            this.url = url;
            this.params = params;
            this.headers = headers;
            this.callback = callback;
        }
    }

    private static final List<PendingCall> pending = new ArrayList<>();
    private static boolean replaying = false;

    /**
     * Queues the request while a login is in progress and returns true; otherwise returns false and
     * the caller sends it itself. method is "get", "post", "put" or "delete".
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> boolean callOrQueue(String method, String url, Map<String, Object> params,
                                                       Map<String, String> headers, ResultCallback<T> callback) {
        if (replaying || !UserManager.loginInProgress) {
            return false;
        }
        HamletLogUtil.d(TAG, "queue " + method + " " + url);
        pending.add(new PendingCall(method, url, params, headers, (ResultCallback<Object>) callback));
        return true;
    }

    /** Sends the queued requests in the order they were made. */
    public static void replayPending() {
        List<PendingCall> calls = takeAll();
        synchronized (PendingNetCalls.class) {
            replaying = true;
        }
        try {
            for (PendingCall call : calls) {
                switch (call.method) {
                    case "get":
                        NetworkClient.get(call.url, call.params, call.headers, call.callback);
                        break;
                    case "post":
                        NetworkClient.post(call.url, call.params, call.headers, call.callback);
                        break;
                    case "put":
                        NetworkClient.put(call.url, call.params, call.headers, call.callback);
                        break;
                    case "delete":
                        NetworkClient.delete(call.url, call.params, call.headers, call.callback);
                        break;
                    default:
                        HamletLogUtil.e(TAG, "replay, unknown method " + call.method);
                }
            }
        } finally {
            synchronized (PendingNetCalls.class) {
                replaying = false;
            }
        }
    }

    /** The login failed: every queued request fails. */
    public static void failPending() {
        for (PendingCall call : takeAll()) {
            if (call.callback != null) {
                call.callback.onFailure(null, -1, "login failed");
            }
        }
    }

    private static synchronized List<PendingCall> takeAll() {
        List<PendingCall> calls = new ArrayList<>(pending);
        pending.clear();
        return calls;
    }
}
