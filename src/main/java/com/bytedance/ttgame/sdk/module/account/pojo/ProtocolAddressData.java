package com.bytedance.ttgame.sdk.module.account.pojo;

/**
 * The protocol addresses the cloud config delivers: the privacy policy and the user agreement,
 * each with the version the server gave it.
 */
public class ProtocolAddressData {
    public String privacyPolicy;
    public String userAgreementUrl;
    public String protocolUrlVersion;
    public String policyUrlVersion;

    public ProtocolAddressData() {
    }

    @Override
    public String toString() {
        return "ProtocolAddressData{privacyPolicy=" + privacyPolicy
                + ", userAgreementUrl=" + userAgreementUrl
                + ", protocolUrlVersion=" + protocolUrlVersion
                + ", policyUrlVersion=" + policyUrlVersion + "}";
    }
}
