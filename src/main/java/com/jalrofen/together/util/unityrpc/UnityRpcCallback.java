/*
 * Callback that receives either a reply or a failure for one RPC request.
 */
package com.jalrofen.together.util.unityrpc;

import java.util.Map;

public interface UnityRpcCallback {
    void onResult(Map<String, Object> result, int code, String msg);

    void onFailure(int code, String msg);
}
