package com.bytedance.ttgame.core.init;

import com.bytedance.ttgame.rocketapi.callback.InitResult;

public class InitResultUtils {

    public static InitResult getSucInitResult(String did) {
        InitResult result = new InitResult();
        result.did = did;
        result.code = 0;
        result.message = "success";
        return result;
    }
}
