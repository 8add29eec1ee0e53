/*
 * Immutable parcelable value holding one entry's author details, text, images, topics, counters,
 * relationship flags, comments and an optional attached world or avatar. Only id and authorOpenId
 * must be supplied; every other field defaults to an empty string, an empty list, zero, false or
 * null. emptyWorld reports whether neither world data nor a known world status is present.
 */
package com.jalrofen.together.dynamic.repository

import android.os.Parcelable
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.WorldModel
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel read and write code from the primary constructor properties, so
 * each property type, including the nested lists and the model types, has to be
 * parcelable-compatible.
 */
@Parcelize
data class DynamicInfo(val id: String,
                       val authorOpenId: String,
                       val authorPortrait: String = "",
                       val authorName: String = "",
                       val content: String = "",
                       val images: List<ImageInfo> = listOf(),
                       val topics : List<TopicInfo> = listOf(),
                       val likeNum : Long = 0,
                       val commentNum : Long = 0,
                       val viewNum : Long = 0,
                       val isFriend : Boolean = false,
                       val isFollowing : Boolean = false,
                       val isMyFollower : Boolean = false,
                       val publishTime: Long = 0,
                       val isAuthor : Boolean = false,
                       val isSelf : Boolean = false,
                       val isLiked: Boolean = false,
                       val comments : List<CommentInfo> = listOf(),
                       val worldInfo: WorldModel? = null,
                       val avatarInfo: Avatar? = null,
                       val worldId: String? = null,
                       val avatarId: String? = null,
                       val worldStatus: WorldModelStatus? = null,
) : Parcelable {
    fun emptyWorld() : Boolean {
        // Returns false as soon as worldInfo is set, or when worldStatus holds any value other
        // than UNKNOWN; worldId and avatarInfo are not consulted.
        return worldInfo == null && (worldStatus == null||worldStatus == WorldModelStatus.UNKNOWN)
    }
}
