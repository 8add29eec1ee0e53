/*
 * Gives GLRecorder an output path that stays changeable through path.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import com.bytedance.ttgame.record.video.gl.GLRecorder

class GLRecorderConfig(var path: String) : GLRecorder.Config {

    override fun getOutputPath(): String {
        return path
    }
}
