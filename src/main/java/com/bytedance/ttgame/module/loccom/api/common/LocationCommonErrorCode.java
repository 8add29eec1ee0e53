package com.bytedance.ttgame.module.loccom.api.common;

import com.bytedance.ttgame.base.ErrorCode;

/**
 * Error codes of the location module.
 */
public class LocationCommonErrorCode extends ErrorCode {
    public static final int GET_IP_FAIL = -211030;
}
