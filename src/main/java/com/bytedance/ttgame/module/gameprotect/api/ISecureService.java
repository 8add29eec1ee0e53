/*
 * Module API of the game protection service: payment environment lookup, packet upload and
 * retrieval, emulator detection, frame-capture checks, user and risk reporting, and tuning through
 * params and priority. Emulator and frame-capture checks report through callbacks, while
 * getIsEmulatorResult and emulatorJudgmentWaitTime return the latest emulator outcome and its
 * duration directly. Packet uploads return a GSDKError value instead of declaring exceptions, so
 * callers must inspect what comes back.
 */
package com.bytedance.ttgame.module.gameprotect.api;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

public interface ISecureService extends IModuleApi {

    /**
     * 获取支付环境
     */
    String getPayEnv();

    /**
     * 上传网络请求包 byte数组
     */
    GSDKError uploadPacketData(byte[] data);

    /**
     * 上传网络请求包 文本样式
     */
    GSDKError uploadPacketText(byte[] text);


    /**
     * 检测模拟器和虚拟机
     */
    void isEmulator(ISecureEmulatorCallback callback);

    /**
     * 检测模拟器的备用接口
     */
    void isEmulatorBackUp(ISecureEmulatorCallback callback);

    /**
     * 获取游戏包数据
     */
    byte[] getGPPacketData();

    /**
     * 获取游戏包文本
     */
    byte[] getGPPacketText();


    /**
     * 更新用户信息
     */
    void setUserInfo(int type, String token, String openId);

    /**
     * 上报用户风险
     */
    void reportRiskInfo(String info);

    /**
     * 设置自定义参数
     */
    void setParams(String key, String value);

    /**
     * 设置SDK优先级
     */
    void setPriority(int priority);

    /**
     * 是否劫帧
     */
    void isFrameCapture(@NonNull ISecureFrameCaptureCallBack callBack);

    /**
     * 是否劫帧 + 超时时间
     */
    void isFrameCapture(@NonNull ISecureFrameCaptureCallBack callBack, long timeout);

    /**
     * 获取模拟器类型
     */
    String getEmulatorType();

    /**
     * 是否可以展示游客
     */
    boolean canShowVisitor();

    /**
     * 获取安全sdk最新检测模拟器结果
     */
    int getIsEmulatorResult();

    /**
     * 获取模拟器检测耗时
     */
    long emulatorJudgmentWaitTime();
}
