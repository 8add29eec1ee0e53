package com.jalrofen.together.dynamicaction.tracking

import android.view.View
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.dynamic.repository.ImageInfo
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.tracking.ContentType
import com.jalrofen.together.tracking.EntranceType
import com.jalrofen.together.tracking.TopicTabType

// The community's analytics events, sent through PageMonitor.

fun trackLikeResult(contentId: String, type: ContentType, isLike: Boolean) {
    PageMonitor.getInstance().reportEvent(
        "community_like_result",
        mapOf("content_id" to contentId, "content_type" to type.value, "is_like" to if (isLike) 1 else 0)
    )
}

fun trackCommentSuccess(contentId: String, type: ContentType) {
    PageMonitor.getInstance().reportEvent(
        "community_comment_success",
        mapOf("content_id" to contentId, "content_type" to type.value)
    )
}

fun trackPublishSuccess(
    content: String,
    images: List<ImageInfo>,
    avatar: Avatar?,
    world: WorldModel?,
    topics: List<TopicInfo>
) {
    PageMonitor.getInstance().reportEvent(
        "community_publish_success",
        mapOf(
            "text_length" to content.length,
            "image_count" to images.size,
            "avatar_id" to (avatar?.avatar_id ?: ""),
            "world_id" to (world?.getWorldId() ?: ""),
            "topics" to topics.joinToString(",") { it.title }
        )
    )
}

fun trackTagClick(tab: TopicTabType, title: String) {
    PageMonitor.getInstance().reportEvent("community_tag_click", mapOf("tab" to tab.value, "tag" to title))
}

fun trackTagInfoShow(title: String) {
    PageMonitor.getInstance().reportEvent("community_tag_show", mapOf("tag" to title))
}

fun trackEntranceClick(type: EntranceType) {
    PageMonitor.getInstance().reportEvent("community_entrance_click", mapOf("entrance" to type.value))
}

/** A click listener that ignores taps coming within 500 ms of the last accepted one. */
fun View.setFastClickListener(onClick: (View) -> Unit) {
    var last = 0L
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        if (now - last >= 500) {
            last = now
            onClick(view)
        }
    }
}
