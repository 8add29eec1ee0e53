/*
 * Outcome codes for a submit: a limit error, a duplicate, or success.
 */
package com.jalrofen.together.profile.viewmodels

enum class SubmitResult {
    MAX_ERROR, DUPLICATE, SUCCESS
}
