/*
 * UI state with the current entry mode, which defaults to FLOW, and whether finishing is allowed.
 */
package com.jalrofen.together.profile.viewmodels

data class TagUIState(
    val currentPage: ProfileEntryMode = ProfileEntryMode.FLOW,
    val canFinish: Boolean = true
)
