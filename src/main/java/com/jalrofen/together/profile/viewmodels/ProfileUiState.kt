/*
 * Immutable profile screen flags: bottom dialog visibility and loading, both default false.
 */
package com.jalrofen.together.profile.viewmodels

data class ProfileUiState(
    val showBottomDialog: Boolean = false,
    val loading: Boolean = false
)
