/*
 * An immutable pair of two optional strings carried with a notification, compared and printed by
 * value.
 */
package com.bytedance.ttgame.module.push.api

data class PushInfo(val openUrl: String?, val ext: String?)
