/*
 * Describes one reply under a comment, with flags for the author's relation to the viewer, like
 * state and the user it answers. It is Parcelable, so it can be passed between Android components.
 * The companion builds a reply created on this device from UserSession profile data.
 */
package com.jalrofen.together.dynamic.repository

import android.os.Parcelable
import com.jalrofen.together.session.UserSession
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReplyInfo(
    val id: String,
    val commentId: String,
    val portrait: String,
    val author: String,
    val authorOpenId: String,
    val isFollowing: Boolean,
    val isFriend: Boolean,
    val isAuthor: Boolean,
    val isSelf: Boolean,
    val likeNum: Long,
    val content: String,
    val isLiked: Boolean,
    val repliedUser: String?,
    val time: Long
) : Parcelable {
    companion object {
        /** Builds a reply written by the current user, using the session's profile data. */
        fun createReply(
            id: String, commentId: String, content: String, isAuthor: Boolean,
            repliedUser: String?
        ): ReplyInfo {
            // The new reply starts with zero likes, not liked, not following or friend, isSelf
            // true, and the device's current time; a missing portrait or name becomes an empty
            // string.
            return ReplyInfo(
                id,
                commentId,
                UserSession.getHeadPortrait().orEmpty(),
                UserSession.getName().orEmpty(),
                UserSession.getOpenId(),
                isFollowing = false,
                isFriend = false,
                isAuthor,
                isSelf = true,
                0,
                content,
                isLiked = false,
                repliedUser,
                System.currentTimeMillis()
            )
        }
    }
}
