/*
 * Lists six outcomes of a text check, separating the empty, too-long, success and failure cases.
 */
package com.jalrofen.together.profile.viewmodels

enum class TextCheckResult {
    EMPTY, TOO_LONG, SUCCESS, EMPTY_TEXT, EMPTY_EMOJI, FAILED
}
