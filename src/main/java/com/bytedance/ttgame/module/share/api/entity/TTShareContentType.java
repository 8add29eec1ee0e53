/*
 * Lists share content kinds, each with a fixed int code from getValue. The codes skip 2, so they
 * differ from ordinal(). ALL is the default used by TTShareContentModel.
 */
package com.bytedance.ttgame.module.share.api.entity;

public enum TTShareContentType {
    TEXT(0),
    IMAGE(1),
    H5(3),
    VIDEO(4),
    TEXT_IMAGE(5),
    SUPER_GROUP(6),
    FILE(7),
    MINI_APP(8),
    ALL(9);              //支持以上全部类型

    private int value;

    TTShareContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
