package com.bytedance.ttgame.module.screenrecord

import androidx.annotation.Keep

// The items of a LocalEditorInfo, parsed by Gson. Nothing reads their fields yet, so none are mapped.

@Keep
class EditorVideo

@Keep
class EditorBGM

@Keep
class EditorImage

@Keep
class EditorText
