/*
 * Holds an error as an integer code paired with its message.
 */
package com.bytedance.ttgame.module.webview.api

data class ErrorResponse(val code: Int, val message: String)
