/*
 * Monitoring hooks for the push flow: init and start calls, marks for sender support, sender
 * update and outer-switch upload outcomes, and sender registration per channel type with success
 * or failure details. It also covers decryption results and generic events with a reason and a
 * source.
 */
package com.bytedance.push.interfaze;

public interface MonitorService {

    void init();

    void monitorStart();

    void monitorSenderSupport(boolean isSupport, String pushToken);

    void markUpdateSenderSuccess();

    void markUpdateSenderFailed(int handlerId, int channelType, String errorMsg, String extraInfo);

    void markOuterSwitchUploadSuccess();

    void markOuterSwitchUploadFailed(int eventType, String switchType);


    void monitorEvent(String reason, String extraFrom);

    void monitorRegisterSender(int channelType);

    void monitorRegisterSenderSuccess(int channelType);

    /**
     * @param failType    失败类型
     * @param errorCode   错误码
     * @param errorInfo   错误信息
     */
    void monitorRegisterSenderFailed(int channelType, int failType, String errorCode, String errorInfo);


    void monitorDecryptResult(int channelType, int type);

}
