/*
 * An immutable UI state made of a current page key and a loading flag.
 */
package com.jalrofen.together.profile.viewmodels

data class ProfileAvatarUiState(
    val currentPage: String = "my_avatar_page",
    val showLoading: Boolean = false,
)
