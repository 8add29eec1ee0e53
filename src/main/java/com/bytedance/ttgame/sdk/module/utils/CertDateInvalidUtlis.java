package com.bytedance.ttgame.sdk.module.utils;

/**
 * Whether a network error came from a certificate that is not valid at the device's date, which
 * usually means the device clock is wrong.
 */
public class CertDateInvalidUtlis {

    public static boolean isCertDateInvalid(String message) {
        if (message == null) {
            return false;
        }
        return message.contains("CertificateExpiredException")
                || message.contains("CertificateNotYetValidException")
                || message.contains("Chain validation failed");
    }
}
