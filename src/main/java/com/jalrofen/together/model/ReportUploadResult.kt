/*
 * Upload outcome: code zero means success, and uri holds the returned location.
 */
package com.jalrofen.together.model

data class ReportUploadResult(val code: Int, val uri: String?) {
    val isSuccess get() = code == 0
}
