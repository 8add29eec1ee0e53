package com.bytedance.ttgame.module.account.toutiao.account.pojo;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;

/**
 * Result of logging this device's token out on the server.
 */
@Keep
public class LogoutDeviceResponse extends BaseResponse {
}
