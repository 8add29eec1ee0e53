/*
 * Media kinds a report upload item can hold, derived from its mimeType.
 */
package com.jalrofen.together.model

enum class ReportUploadMimeType {
    IMAGE,
    VIDEO,
}
