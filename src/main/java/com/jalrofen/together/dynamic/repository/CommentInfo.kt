/*
 * Holds one comment on an article with its author details, like and reply counts and a list of
 * ReplyInfo entries, and is Parcelable so it can travel in Android bundles and intents. The
 * companion builds a comment for the signed-in user, taking portrait, name and openId from
 * UserSession.
 */
package com.jalrofen.together.dynamic.repository

import android.os.Parcelable
import com.jalrofen.together.session.UserSession
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommentInfo(
    /**
     * 评论id
     */
    val id: String,
    /**
     * 文章id
     */
    val articleId: String,
    /**
     * 头像
     */
    val portrait: String,
    /**
     * 作者
     */
    val author: String,
    /**
     * 用户openId
     */
    val authorOpenId: String,
    /**
     * 是否已关注
     */
    val isFollowing: Boolean,
    /**
     * 是否已是好友
     */
    val isFriend: Boolean,
    /**
     * 是否是我自己
     */
    val isSelf: Boolean,
    /**
     * 是否作者（文章作者）
     */
    val isAuthor: Boolean,
    /**
     * 点赞数
     */
    val likeNum: Long,
    /**
     * 内容
     */
    val content: String,
    /**
     * 是否已点赞
     */
    val isLiked: Boolean,
    /**
     * 回复列表
     */
    val replyList: List<ReplyInfo>,
    /**
     * 回复数
     */
    val replyNum: Long,
    /**
     * 时间戳（ms）
     */
    val time: Long,
) : Parcelable {
    companion object {
        /**
         * The dynamicId argument becomes articleId, and a null portrait or name from UserSession
         * becomes an empty string. isSelf is forced true while the follow and friend flags stay
         * false. The new comment starts with likeNum 0, replyNum 0, an empty replyList and time
         * set to the current clock in milliseconds.
         */
        fun createLocal(id: String, dynamicId: String, content: String, isAuthor: Boolean): CommentInfo {
            return CommentInfo(
                id = id,
                articleId = dynamicId,
                portrait = UserSession.getHeadPortrait().orEmpty(),
                author = UserSession.getName().orEmpty(),
                authorOpenId = UserSession.getOpenId(),
                isFollowing = false,
                isFriend = false,
                isSelf = true,
                isAuthor = isAuthor,
                likeNum = 0L,
                content = content,
                isLiked = false,
                replyList = emptyList(),
                replyNum = 0L,
                time = System.currentTimeMillis()
            )
        }
    }
}
