/*
 * UI state holding only whether the language list is shown.
 */
package com.jalrofen.together.profile.viewmodels

data class LanguageUIState(val showLanguageList: Boolean)
