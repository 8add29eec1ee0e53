/*
 * Holds the log tag that BootTask uses for its forced-initialization error messages.
 */
package com.bytedance.ttgame.library.boot_manager

object Constant {
    const val TAG = "BootManager"

}
