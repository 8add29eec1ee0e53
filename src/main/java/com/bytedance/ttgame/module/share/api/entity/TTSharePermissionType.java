package com.bytedance.ttgame.module.share.api.entity;

/**
 * Permission a share asked for before going on.
 */
public enum TTSharePermissionType {
    STORAGE
}
