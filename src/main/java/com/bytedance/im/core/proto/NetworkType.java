package com.bytedance.im.core.proto;

/**
 * The client's network when it acknowledges a push.
 */
public enum NetworkType {
    NETWORK_UNKNOWN(0),
    NETWORK_WIFI(1),
    NETWORK_2G(2),
    NETWORK_3G(3),
    NETWORK_4G(4);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give NETWORK_UNKNOWN.
     */
    public static NetworkType fromValue(Integer value) {
        if (value != null) {
            for (NetworkType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return NETWORK_UNKNOWN;
    }
}
