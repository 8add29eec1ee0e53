package com.bytedance.ttgame.core.cache

/**
 * Whose remote settings a request fetches: the SDK's own or the app's.
 */
enum class SettingsMode {
    SDK, APP
}
