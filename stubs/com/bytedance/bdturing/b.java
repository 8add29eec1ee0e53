// Stand-in for the BdTuring captcha service: outcome of a verification dialog.
package com.bytedance.bdturing;

import org.json.JSONObject;

public interface b {
    void onSuccess(int code, JSONObject json);

    void onFail(int code, JSONObject json);
}
