/*
 * Upload states: items start NORMAL, become UPLOADING, and end in SUCCESS or FAIL.
 */
package com.jalrofen.together.model

enum class ReportUploadStatus {
    NORMAL,
    UPLOADING,
    SUCCESS,
    FAIL,
}
