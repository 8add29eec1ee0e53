package com.bytedance.ttgame.module.share.api.entity;

/**
 * Token (password-style) share information carried by a TTShareModel.
 */
public class TTTokenShareInfo {
}
