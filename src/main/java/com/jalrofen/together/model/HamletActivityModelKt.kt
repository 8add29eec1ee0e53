/*
 * Declares three activity status strings as compile-time constants, which Java code reaches
 * through the HamletActivityModelKt class.
 */
@file:JvmName("HamletActivityModelKt")

package com.jalrofen.together.model

const val HamletActivityStatusSubmit = "ToSubmit"
const val HamletActivityStatusAccept = "Accepted"
const val HamletActivityStatusFinish = "Finished"
