/*
 * Callback interface whose single method receives a ReportUploadResult when an upload reports its
 * outcome.
 */
package com.jalrofen.together.model

interface IUploadListener {
    fun onUploadResult(result: ReportUploadResult)
}
