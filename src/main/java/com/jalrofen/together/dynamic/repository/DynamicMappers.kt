/*
 * Converts the community backend's posts, comments, replies, topics and notification messages into
 * screen models, filling author fields from looked-up user infos. The parameter types force a
 * bottom-up order: replies go through toReplyInfo, their list goes into toCommentInfo, and those
 * comments go into toDynamicInfo. Post and message times are multiplied by 1000, while comment and
 * reply createTime values pass through unchanged.
 */
package com.jalrofen.together.dynamic.repository

import com.jalrofen.together.dynamic.api.Comment
import com.jalrofen.together.dynamic.api.CommentMessage
import com.jalrofen.together.dynamic.api.Dynamic
import com.jalrofen.together.dynamic.api.LikeMessage
import com.jalrofen.together.dynamic.api.Reply
import com.jalrofen.together.dynamic.api.Topic
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.session.UserSession

/**
 * Turns the community backend's records into the models the screens show. Author fields come
 * from the game backend's user infos (null when unknown, giving empty strings and false flags).
 */
object DynamicMappers {

    /**
     * isFollowing is whether the author is the signed-in user, as the repository computes it; the
     * follow and friend flags come from authorInteract. Only one anchor is set: type 2 names an
     * avatar, type 1 a world, as publishing sends them. publishTime is in seconds and becomes
     * milliseconds.
     */
    fun toDynamicInfo(
        dynamic: Dynamic,
        authorBasic: UserInfo.UserBasic?,
        authorInteract: UserInfo.UserInteraction?,
        isFollowing: Boolean,
        comments: List<CommentInfo>
    ): DynamicInfo {
        // The anchor is null when either extra level is missing, which leaves both avatarId and
        // worldId null.
        val anchor = dynamic.extra?.extra?.anchorInfo
        return DynamicInfo(
            id = dynamic.id,
            authorOpenId = dynamic.author.playerAccount!!.sdkOpenId,
            authorPortrait = authorBasic?.headPortrait.orEmpty(),
            authorName = authorBasic?.name.orEmpty(),
            content = dynamic.content.text.orEmpty(),
            images = dynamic.content.images?.map {
                // A missing url becomes an empty string and a null images list becomes an empty
                // list, so the screen never gets null image data.
                ImageInfo(url = it.url ?: "", height = it.height, width = it.width)
            } ?: emptyList(),
            topics = dynamic.hashtags.map { toTopicInfo(it) },
            likeNum = dynamic.stats.likes,
            commentNum = dynamic.stats.comments,
            viewNum = dynamic.stats.views,
            isFriend = authorInteract?.friend ?: false,
            isFollowing = authorInteract?.follow ?: false,
            isMyFollower = authorInteract?.followee ?: false,
            publishTime = dynamic.publishTime * 1000,
            isAuthor = dynamic.isPoster,
            isSelf = isFollowing,
            isLiked = dynamic.userDigg,
            comments = comments,
            avatarId = anchor?.takeIf { it.type == 2 }?.id,
            worldId = anchor?.takeIf { it.type == 1 }?.id,
        )
    }

    /** Level 1 is a comment on the post; any other level a reply under a comment. */
    fun commentMessageToInfo(message: CommentMessage, userInfo: UserInfo?): DynamicMessageInfo {
        // For example, a level 2 message with commentId "r9" and originCommentId "c3" gives id
        // "r9", originCommentId "c3", originReplyId "r9" and its text in newReply. At level 1 the
        // same commentId fills both id and originCommentId, and originReplyId stays empty.
        val isComment = message.level == 1
        // Only dynamicStatus 5 sets isDynamicDelete; every other status gives false.
        return DynamicMessageInfo(
            id = message.commentId,
            authorName = userInfo?.user_basic?.name.orEmpty(),
            authorOpenId = userInfo?.user_basic?.open_id.orEmpty(),
            authorPortrait = userInfo?.user_basic?.headPortrait.orEmpty(),
            time = message.time * 1000,
            type = if (isComment) DynamicMessageType.COMMENT else DynamicMessageType.REPLY,
            newReply = if (isComment) "" else message.commentContent,
            newComment = if (isComment) message.commentContent else "",
            originDynamicId = message.dynamicId,
            originCommentId = if (isComment) message.commentId else message.originCommentId,
            originReplyId = if (isComment) "" else message.commentId,
            originComment = if (isComment) "" else message.originComment,
            originImage = message.dynamicContent?.images?.firstOrNull()?.url.orEmpty(),
            originDynamic = message.dynamicContent?.text.orEmpty(),
            isDynamicDelete = message.dynamicStatus == 5,
        )
    }

    /** Type 1 likes a comment (level 1) or a reply (other levels); other types like the post. */
    fun likeMessageToInfo(message: LikeMessage, userInfo: UserInfo?): DynamicMessageInfo {
        val type = if (message.type == 1) {
            if (message.level == 1) DynamicMessageType.LIKE_COMMENT else DynamicMessageType.LIKE_REPLY
        } else {
            DynamicMessageType.LIKE_DYNAMIC
        }
        // newComment and newReply are not passed here, so they keep the constructor's defaults.
        return DynamicMessageInfo(
            id = message.commentId,
            authorName = userInfo?.user_basic?.name.orEmpty(),
            authorOpenId = userInfo?.user_basic?.open_id.orEmpty(),
            authorPortrait = userInfo?.user_basic?.headPortrait.orEmpty(),
            time = message.time * 1000,
            type = type,
            originDynamicId = message.dynamicId,
            originCommentId = when (type) {
                // For a liked comment, the message's own commentId is the comment.
                DynamicMessageType.LIKE_COMMENT -> message.commentId
                // For a liked reply, the parent comment's id comes from repliedComment and is
                // empty when that is absent.
                DynamicMessageType.LIKE_REPLY -> message.repliedComment?.id.orEmpty()
                else -> ""
            },
            originReplyId = if (type == DynamicMessageType.LIKE_REPLY) message.commentId else "",
            originComment = if (type == DynamicMessageType.LIKE_DYNAMIC) "" else message.commentContent,
            originImage = message.dynamicContent?.images?.firstOrNull()?.url.orEmpty(),
            originDynamic = message.dynamicContent?.text.orEmpty(),
            isDynamicDelete = message.dynamicStatus == 5,
        )
    }

    /**
     * Follow and friend flags come from the user's own interaction data, not from a separate
     * parameter as in toDynamicInfo. replyList defaults to empty while replyNum still holds the
     * backend count, so the count can exceed the list's size.
     */
    fun toCommentInfo(comment: Comment, userInfo: UserInfo?, replyList: List<ReplyInfo> = emptyList()): CommentInfo {
        return CommentInfo(
            id = comment.id,
            articleId = comment.articleId,
            portrait = userInfo?.user_basic?.headPortrait.orEmpty(),
            author = userInfo?.user_basic?.name.orEmpty(),
            authorOpenId = userInfo?.user_basic?.open_id.orEmpty(),
            isFollowing = userInfo?.user_interaction?.follow ?: false,
            isFriend = userInfo?.user_interaction?.friend ?: false,
            isSelf = userInfo?.user_basic?.open_id == UserSession.getOpenId(),
            isAuthor = comment.isPoster,
            likeNum = comment.likedNum,
            content = comment.text,
            isLiked = comment.isLiked,
            replyList = replyList,
            replyNum = comment.replyNum,
            time = comment.createTime,
        )
    }

    /** repliedUser stays null, not empty, when the reply answers the comment itself. */
    fun toReplyInfo(reply: Reply, fromUserInfo: UserInfo?, toUserUserInfo: UserInfo?): ReplyInfo {
        // isSelf compares the sender's open_id with the session's; with no fromUserInfo the left
        // side is null, so it matches only a null session id.
        return ReplyInfo(
            id = reply.id,
            commentId = reply.commentId,
            portrait = fromUserInfo?.user_basic?.headPortrait.orEmpty(),
            author = fromUserInfo?.user_basic?.name.orEmpty(),
            authorOpenId = fromUserInfo?.user_basic?.open_id.orEmpty(),
            isFollowing = fromUserInfo?.user_interaction?.follow ?: false,
            isFriend = fromUserInfo?.user_interaction?.friend ?: false,
            isAuthor = reply.isPoster,
            isSelf = fromUserInfo?.user_basic?.open_id == UserSession.getOpenId(),
            likeNum = reply.likedNum,
            content = reply.text,
            isLiked = reply.isLiked,
            repliedUser = toUserUserInfo?.user_basic?.name,
            time = reply.createTime,
        )
    }

    /**
     * selected defaults to false, which is what toDynamicInfo relies on when it maps a post's
     * hashtags.
     */
    fun toTopicInfo(topic: Topic, selected: Boolean = false): TopicInfo =
        TopicInfo(
            id = topic.id,
            title = topic.name,
            viewNum = topic.viewCount,
            contentNum = topic.articleCount,
            selected = selected
        )
}
