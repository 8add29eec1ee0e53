package com.bytedance.ttgame.sdk.module.ui

/**
 * The NBDialogs showing now, oldest first.
 */
private val shownDialogs = ArrayList<NBDialog>()

internal fun addDialog(dialog: NBDialog) {
    synchronized(shownDialogs) { shownDialogs.add(dialog) }
}

internal fun removeDialog(dialog: NBDialog) {
    synchronized(shownDialogs) { shownDialogs.remove(dialog) }
}
