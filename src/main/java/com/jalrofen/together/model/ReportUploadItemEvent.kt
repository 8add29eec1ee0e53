/*
 * Empty marker event posted whenever a ReportUploadItem's status is assigned.
 */
package com.jalrofen.together.model

class ReportUploadItemEvent {
}
