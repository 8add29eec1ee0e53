/*
 * Top-level string constants for share method names and parameter keys, plus one log tag. Because
 * they are const val, their string values are inlined wherever they are used, so the literal text
 * is what must match.
 */
package com.bytedance.ttgame.module.share.api.utils

const val TAG = "gsdk_share_service"

/**
 * The six METHOD_ values are plain camel-case strings, and as compile-time constants they can also
 * appear in when branches and annotations.
 */
const val METHOD_SHARE_TEXT = "shareText"

const val METHOD_SHARE_IMAGE = "shareImage"

const val METHOD_SHARE_VIDEO = "shareVideo"

const val METHOD_SHARE_LINK = "shareLink"

const val METHOD_SHARE_SUPER_GROUP = "shareSuperGroup"

const val METHOD_SHARE_IMAGE_AND_TEXT = "shareImageAndText"

const val SHARE_CHANNEL = "shareChannel"

const val SHARE_TYPE = "shareType"

const val TITLE = "title"

const val DESC = "desc"

const val IMAGE_CODE = "imageCode"

const val IMAGE_PATH = "imagePath"

const val IMAGE_URL = "imageUrl"

const val THUMB_IMAGE_PATH = "thumbImagePath"

const val VIDEO_PATH = "videoPath"

const val VIDEO_URL = "videoUrl"

const val LINK_URL = "linkUrl"

/** 微博超话名称及小尾巴 */
const val WB_SG_NAME = "weiboSgName"
const val WB_SG_SEC_NAME = "weiboSecName"
const val WB_SG_EXT_PARAM = "weiboExparam" // 透传参数

/** 抖音唯一ID */
const val DY_UNIQUEID = "aweUniqueId"

/** 标识话题: 抖音的特定参数 */
const val DY_HASHTAG = "aweHashtag"

/** aweExtraJson 额外的 JSON 字符串 */
const val DY_ANCHOR = "aweExtraJson"
