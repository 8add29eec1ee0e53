package com.jalrofen.together.dynamic.repository

import com.jalrofen.together.dynamic.api.Comment
import com.jalrofen.together.dynamic.api.CommentMessage
import com.jalrofen.together.dynamic.api.Dynamic
import com.jalrofen.together.dynamic.api.LikeMessage
import com.jalrofen.together.dynamic.api.Reply
import com.jalrofen.together.dynamic.api.Topic
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.session.UserSession

fun Dynamic.toDynamicInfo(
    author: UserInfo.UserBasic?,
    authorInteraction: UserInfo.UserInteraction?,
    userDigg: Boolean,
    latestCommentInfoList: List<CommentInfo>
): DynamicInfo {
    // Only one anchor field is set: type 1 fills anchorId, type 2 fills gameModelAnchorId, and any
    // other type leaves both null.
    val anchorId = extra?.extra?.anchorInfo?.takeIf { it.type == 1 }?.id
    val anchorGameId = extra?.extra?.anchorInfo?.takeIf { it.type == 2 }?.id
    // userId comes from the dynamic's own author account, not from the author profile passed in,
    // and needs playerAccount to be non-null. publishTime is multiplied by 1000, so 1700 becomes
    // 1700000.
    return DynamicInfo(
        id = id,
        userId = this.author.playerAccount!!.sdkOpenId,
        userAvatar = author?.headPortrait ?: "",
        userName = author?.name ?: "",
        content = content.text ?: "",
        images = content.images?.map {
            ImageInfo(url = it.url ?: "", height = it.height, width = it.width)
        } ?: emptyList(),
        topicInfoList = hashtags.map {
            // Hashtags always map with isCustom left at its default of false.
            it.toTopicInfo()
        },
        likeNum = stats.likes,
        commentNum = stats.comments,
        viewNum = stats.views,
        isFriend = authorInteraction?.friend ?: false,
        isFollow = authorInteraction?.follow ?: false,
        isFans = authorInteraction?.followee ?: false,
        time = this.publishTime.times(1000),
        isOwn = this.isPoster,
        userDigg,
        liked = this.userDigg,
        latestCommentList = latestCommentInfoList,
        anchorId = anchorId,
        gameModelAnchorId = anchorGameId,
    )
}

fun CommentMessage.commentMessageToInfo(commentUser: UserInfo?): DynamicMessageInfo {
    // Level 1 maps to COMMENT; every other level maps to REPLY.
    val type = if (this.level == 1) {
        DynamicMessageType.COMMENT
    } else {
        DynamicMessageType.REPLY
    }
    val replyContent: String
    val dynamicContentText: String
    val commentId: String
    val replyCommentId: String
    val originReplyContent: String
    when (type) {
        DynamicMessageType.COMMENT -> {
            replyContent = this.commentContent
            dynamicContentText = this.dynamicContent?.text.orEmpty()
            commentId = this.commentId
            replyCommentId = ""
            originReplyContent = ""
        }

        // For a reply, commentId holds the original comment's id and replyCommentId holds this
        // reply's id. This way commentId names the top-level comment for both types.
        DynamicMessageType.REPLY -> {
            replyContent = this.commentContent
            dynamicContentText = this.dynamicContent?.text.orEmpty()
            originReplyContent = this.originComment
            commentId = this.originCommentId
            replyCommentId = this.commentId
        }

        else -> {
            replyContent = ""
            dynamicContentText = ""
            commentId = ""
            replyCommentId = ""
            originReplyContent = ""
        }
    }
    // dynamicId and originDynamicId both carry the same value. Missing user fields become empty
    // strings.
    return DynamicMessageInfo(
        dynamicId = this.dynamicId,
        userNickname = commentUser?.user_basic?.name.orEmpty(),
        userOpenId = commentUser?.user_basic?.open_id.orEmpty(),
        userAvatar = commentUser?.user_basic?.headPortrait.orEmpty(),
        time = this.time,
        type = type,
        replyContent = replyContent,
        originDynamicId = this.dynamicId,
        commentId = commentId,
        replyCommentId = replyCommentId,
        originReplyContent = originReplyContent,
        originContentText = dynamicContentText,
        originImageUrl = this.dynamicContent?.images?.firstOrNull()?.url.orEmpty(),
        isDeleted = this.dynamicStatus == 5,
    )
}

fun LikeMessage.likeMessageToInfo(diggUser: UserInfo?): DynamicMessageInfo {
    // Type 1 is split by level into LIKE_COMMENT or LIKE_REPLY; any other type maps to
    // LIKE_DYNAMIC.
    val type = if (this.type == 1) {
        if (this.level == 1) {
            DynamicMessageType.LIKE_COMMENT
        } else {
            DynamicMessageType.LIKE_REPLY
        }
    } else {
        DynamicMessageType.LIKE_DYNAMIC
    }
    val commentId: String
    val repliedCommentId: String
    val commentContent: String
    val dynamicContent: String
    when (type) {
        DynamicMessageType.LIKE_COMMENT -> {
            commentContent = this.commentContent
            dynamicContent = this.dynamicContent?.text.orEmpty()
            commentId = this.commentId
            repliedCommentId = ""
        }

        // This follows the reply layout in commentMessageToInfo: commentId is the replied-to
        // comment's id (empty if absent) and repliedCommentId is the liked reply.
        DynamicMessageType.LIKE_REPLY -> {
            commentContent = this.commentContent
            dynamicContent = this.dynamicContent?.text.orEmpty()
            commentId = this.repliedComment?.id.orEmpty()
            repliedCommentId = this.commentId
        }

        DynamicMessageType.LIKE_DYNAMIC -> {
            commentContent = this.repliedComment?.text.orEmpty()
            dynamicContent = this.dynamicContent?.text.orEmpty()
            commentId = ""
            repliedCommentId = ""
        }

        else -> {
            commentContent = ""
            dynamicContent = ""
            commentId = ""
            repliedCommentId = ""
        }
    }
    // The liked comment text goes into originReplyContent; replyContent is not passed, so the
    // constructor default applies.
    return DynamicMessageInfo(
        dynamicId = this.dynamicId,
        userNickname = diggUser?.user_basic?.name.orEmpty(),
        userOpenId = diggUser?.user_basic?.open_id.orEmpty(),
        userAvatar = diggUser?.user_basic?.headPortrait.orEmpty(),
        time = this.time,
        type = type,
        originDynamicId = this.dynamicId,
        commentId = commentId,
        replyCommentId = repliedCommentId,
        originReplyContent = commentContent,
        originImageUrl = this.dynamicContent?.images?.firstOrNull()?.url.orEmpty(),
        originContentText = dynamicContent,
        isDeleted = this.dynamicStatus == 5,
    )
}

/**
 * isOwn is true when the commenter's open id equals UserSession.getOpenId(). Missing profile data
 * becomes empty strings and false flags.
 */
fun Comment.toCommentInfo(
    commentUser: UserInfo?, replyList: List<ReplyInfo> = emptyList()
): CommentInfo {
    return CommentInfo(
        id = this.id,
        dynamicId = this.articleId,
        userAvatar = commentUser?.user_basic?.headPortrait.orEmpty(),
        userName = commentUser?.user_basic?.name.orEmpty(),
        userId = commentUser?.user_basic?.open_id.orEmpty(),
        isFollow = commentUser?.user_interaction?.follow ?: false,
        isFriend = commentUser?.user_interaction?.friend ?: false,
        isOwn = commentUser?.user_basic?.open_id == UserSession.getOpenId(),
        isDynamicOwn = this.isPoster,
        likeNum = this.likedNum,
        content = this.text,
        isLiked = this.isLiked,
        replyInfoList = replyList,
        replyNum = this.replyNum,
        time = this.createTime,
    )
}

/**
 * replyUser supplies the author fields. repliedUser supplies only repliedUserName, which stays
 * null, not empty, when unknown.
 */
fun Reply.toReplyInfo(replyUser: UserInfo?, repliedUser: UserInfo?): ReplyInfo {
    return ReplyInfo(
        id = this.id,
        parentCommentId = this.commentId,
        userAvatar = replyUser?.user_basic?.headPortrait.orEmpty(),
        userName = replyUser?.user_basic?.name.orEmpty(),
        userId = replyUser?.user_basic?.open_id.orEmpty(),
        isFollow = replyUser?.user_interaction?.follow ?: false,
        isFriend = replyUser?.user_interaction?.friend ?: false,
        isDynamicOwn = this.isPoster,
        isReplyUserOwn = replyUser?.user_basic?.open_id == UserSession.getOpenId(),
        likeNum = this.likedNum,
        content = this.text,
        isLiked = this.isLiked,
        repliedUserName = repliedUser?.user_basic?.name,
        time = this.createTime,
    )
}

fun Topic.toTopicInfo(isCustom: Boolean = false): TopicInfo =
    TopicInfo(
        id = this.id,
        name = this.name,
        viewCount = this.viewCount,
        dynamicCount = this.articleCount,
        isCustom = isCustom
    )
