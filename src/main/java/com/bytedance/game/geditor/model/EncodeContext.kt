/*
 * Task started by calling run(); PictureEncoder does its capture there.
 */
package com.bytedance.game.geditor.model

/**
 * 处理任务
 *
 */
interface EncodeContext {

    fun run()
}
