/*
 * Shows a video message bubble, inflating the same video layout as OtherVideoHolder but on a
 * ReceiveMsgHolder base.
 */
package com.jalrofen.together.im.roominvite

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.bytedance.im.core.model.Message
import com.jalrofen.together.R
import com.jalrofen.together.view.MsgVideoView

/**
 * 视频 Holder
 */
class SelfVideoHolder(itemView: View) : ReceiveMsgHolder(itemView) {
    /**
     * Set only in createBubble, so bindMessage must not run before it or the lateinit read throws.
     */
    private lateinit var videoView: MsgVideoView
    override fun bindMessage(msg: Message?, pos: Int) {
        videoView.bindMessage(message)
    }

    override fun createBubble(bubbleContainer: RelativeLayout): View {
        val bubbleView = LayoutInflater.from(context).inflate(R.layout.im_item_video_msg, bubbleContainer, false)
        videoView = bubbleView.findViewById(R.id.iv_content_video)
        return bubbleView
    }
}
