package com.bytedance.ttgame.module.account.api

/**
 * Told when the device id a login with UI needs is there, or when the user closed the login
 * while it was being fetched.
 */
interface IInitDeviceIdCallbackWithUI {
    fun onSuccess()

    fun onPanelClosedByUser()
}
