package com.bytedance.ttgame.module.compliance.api.antiaddiction

/**
 * 防沉迷状态
 */
data class AntiAddictionStatus(
    val code: Int,
    val message: String,
    val loginMessage: String,
    val ruleMessage: String
)
