package com.bytedance.ttgame.module.compliance.api.protocol.pojo;

/**
 * Where the privacy policy and the user agreement are.
 */
public class ProtocolAddressData {
    public String privacyPolicy;
    public String userAgreementUrl;
    public String protocolUrlVersion;
    public String policyUrlVersion;

    public ProtocolAddressData() {
    }

    public ProtocolAddressData(String privacyPolicy, String userAgreementUrl) {
        this.privacyPolicy = privacyPolicy;
        this.userAgreementUrl = userAgreementUrl;
    }

    @Override
    public String toString() {
        return "ProtocolAddressData{privacyPolicy=" + privacyPolicy + ", userAgreementUrl=" + userAgreementUrl + "}";
    }
}
