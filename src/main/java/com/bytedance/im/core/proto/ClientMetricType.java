package com.bytedance.im.core.proto;

/**
 * Kinds of client metric.
 */
public enum ClientMetricType {
    COUNTER(0),
    TIMER(1),
    STORE(2);

    private final int value;

    ClientMetricType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give COUNTER.
     */
    public static ClientMetricType fromValue(Integer value) {
        if (value != null) {
            for (ClientMetricType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return COUNTER;
    }
}
