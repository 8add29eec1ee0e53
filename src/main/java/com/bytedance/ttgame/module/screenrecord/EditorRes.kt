package com.bytedance.ttgame.module.screenrecord

import androidx.annotation.Keep

/**
 * The data of the editor resource answer (/gsdk/video_record/local/resource). Nothing reads its
 * fields yet, so none are mapped.
 */
@Keep
class EditorRes
