/*
 * Immutable UI state whose only field names the current page, starting at select_status.
 */
package com.jalrofen.together.profile.viewmodels

data class StatusUiState(
    val currentPage: String = "select_status"
)
