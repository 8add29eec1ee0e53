package com.bytedance.ttgame.sdk.module.ui.widget

/** The loading dialog under the name the account module uses. */
typealias LoadingView = com.bytedance.ttgame.sdk.module.ui.LoadingDialog
