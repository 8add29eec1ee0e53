/*
 * Two-valued outcome of a limit check: success or maximum reached.
 */
package com.jalrofen.together.profile.viewmodels

enum class LimitResult {
    SUCCESS, MAX_ERROR
}
