package com.jalrofen.together.model

/**
 * 系统消息，带标题的文本消息
 *
 * @property title 标题
 * @property content 内容
 */
data class SysTextWithTitleContent(val title: String, val content: String)
