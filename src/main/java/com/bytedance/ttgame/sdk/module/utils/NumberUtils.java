package com.bytedance.ttgame.sdk.module.utils;

public class NumberUtils {

    public static int getInteger(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
