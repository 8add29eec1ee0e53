/*
 * Lists the two profile entry modes, FLOW and CUSTOMIZE.
 */
package com.jalrofen.together.profile.viewmodels

enum class ProfileEntryMode {
    FLOW,
    CUSTOMIZE,
}
