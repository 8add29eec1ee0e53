/*
 * Wraps the DynamicClient.service calls for posts, comments, replies, topics, notices and reports,
 * turning each server response into app models or a plain success flag. Most calls check the
 * response code ec, treat 0 as success, log em or the exception under TAG, and return null, false,
 * 0 or an empty result instead of letting an error escape. List fetches that show authors first
 * collect sdkOpenIds from the response. They resolve them in one UserInfoRepository.loadUserInfos
 * call, key the result by open_id and pass each item with its looked-up user to DynamicMappers.
 * Paged feeds return a Triple of items, a has-more flag and a next scroll index that the caller
 * sends back for the following page.
 */
package com.jalrofen.together.dynamic.repository

import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.R.string as ResString
import com.jalrofen.together.tracking.ContentType
import com.jalrofen.together.dynamicaction.tracking.trackCommentSuccess
import com.jalrofen.together.dynamicaction.tracking.trackLikeResult
import com.jalrofen.together.dynamic.api.BatchCommentsRequest
import com.jalrofen.together.dynamic.api.CommentsRequest
import com.jalrofen.together.dynamic.api.Dynamic
import com.jalrofen.together.dynamic.api.DynamicAuthor
import com.jalrofen.together.dynamic.api.DynamicClient
import com.jalrofen.together.dynamic.api.DynamicImage
import com.jalrofen.together.dynamic.api.DynamicPlayerAccount
import com.jalrofen.together.dynamic.api.MessageRequest
import com.jalrofen.together.dynamic.api.Paging
import com.jalrofen.together.dynamic.api.PostReplyRequest
import com.jalrofen.together.dynamic.api.QueryTopicsRequest
import com.jalrofen.together.dynamic.api.ReplyListRequest
import com.jalrofen.together.dynamic.api.ReportEvidence
import com.jalrofen.together.dynamic.api.ReportExtra
import com.jalrofen.together.dynamic.api.ReportReason
import com.jalrofen.together.dynamic.api.ReportReasonRequest
import com.jalrofen.together.dynamic.api.ReportRequest
import com.jalrofen.together.dynamic.api.TopicRequest
import com.jalrofen.together.dynamic.api.UserDynamicRequest
import com.jalrofen.together.dynamic.fragment.FeedTab
import com.jalrofen.together.profile.data.UserInfoRepository
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Log tag passed to HamletLogUtil.e on every failure path below.
 */
private const val TAG = "DynamicRepository"

/**
 * Holds no fields and keeps no state between calls: each method builds its own request and, where
 * needed, a fresh UserInfoRepository, so methods can be called in any order and instances created
 * freely.
 */
class DynamicRepository {
    /**
     * True only when the server answers with ec 0; a thrown network or parsing error is logged and
     * also yields false, so callers cannot tell the two failures apart.
     */
    suspend fun deleteDynamic(dynamicId: String): Boolean {
        return try {
            val res = DynamicClient.service.deleteDynamic(dynamicId)
            res.ec == 0
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            false
        }
    }

    suspend fun updateDynamicLike(dynamicId: String, isLike: Boolean): Boolean {
        return try {
            // The type sent is 1 when liking and 2 when unliking; updateCommentLike uses the same
            // mapping.
            val res = DynamicClient.service.dynamicAction(
                dynamicId,
                type = if (isLike) 1 else 2
            )
            // Tracking fires only after a confirmed success, so a rejected toggle records no like
            // event.
            if (res.ec == 0) {
                trackLikeResult(dynamicId, ContentType.DYNAMIC, isLike)
            }
            return res.ec == 0
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            false
        }
    }

    /**
     * Always reads the first page with scroll index 0, 20 items and 1 as the third argument, while
     * fetchDynamicPage passes 0 there. Null means failure; an empty list means the server returned
     * no posts.
     */
    suspend fun fetchRecommendedDynamics(): List<DynamicInfo>? {
        try {
            val res = DynamicClient.service.queryDynamicList(0L, 20, 1)
            // Throwing a non-zero ec sends server errors down the same log-and-null path as
            // network failures.
            if (res.ec != 0) throw Throwable(res.em)
            val dynamicList = res.data.articles
            // An empty response skips buildDynamicInfos, so no comment or user lookup is made for
            // zero ids.
            return if (dynamicList.isEmpty()) {
                emptyList()
            } else {
                buildDynamicInfos(dynamicList)
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * Returns (posts, hasMore, next scroll index) taken from the response; the caller passes the
     * returned index back as scrollIdx for the next page. FOLLOWING and FRIEND have their own
     * endpoints, and every other FeedTab falls to the general list with 0 as the third argument.
     */
    suspend fun fetchDynamicPage(
        scrollIdx: Long,
        pageSize: Int,
        feedTab: FeedTab
    ): Triple<List<DynamicInfo>, Boolean, Long>? {
        try {
            val res = when (feedTab) {
                FeedTab.FOLLOWING -> {
                    DynamicClient.service.queryFollowingDynamicList(scrollIdx, pageSize)
                }

                FeedTab.FRIEND -> {
                    DynamicClient.service.queryFriendDynamicList(scrollIdx, pageSize)
                }

                else -> {
                    DynamicClient.service.queryDynamicList(scrollIdx, pageSize, 0)
                }
            }
            if (res.ec != 0) throw Throwable(res.em)
            val dynamicList = res.data.articles
            return if (dynamicList.isEmpty()) {
                Triple(emptyList(), res.data.hasMore, res.data.scrollIdx)
            } else {
                // buildDynamicInfos keeps only posts whose author has account type 1, so a page
                // can be shorter than pageSize, or empty, while hasMore is true; paging must
                // follow hasMore and the returned index, not the item count.
                Triple(buildDynamicInfos(dynamicList), res.data.hasMore, res.data.scrollIdx)
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * Asks for a single topic id and takes the first value of the returned hashtags map, passing
     * false as the second argument to toTopicInfo. An empty map makes first() throw
     * NoSuchElementException, which the catch turns into null, the same result as a non-zero ec.
     */
    suspend fun fetchTopicDetail(topicId: String): TopicInfo? {
        try {
            val req = QueryTopicsRequest(topicIds = listOf(topicId))
            val res = DynamicClient.service.queryTopicsDetail(req)
            if (res.ec == 0) {
                val detail = res.data.hashtags.values.first()
                return DynamicMappers.toTopicInfo(detail, false)
            } else {
                HamletLogUtil.e(TAG, res.em)
                return null
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * Same contract as fetchDynamicPage, but the endpoint receives both scrollIdx and page exactly
     * as given; the returned scroll index comes from the server.
     */
    suspend fun fetchTopicDynamics(
        topicId: String,
        scrollIdx: Long,
        page: Int,
        pageSize: Int
    ): Triple<List<DynamicInfo>, Boolean, Long>? {
        try {
            val res = DynamicClient.service.queryTopicDynamicList(
                topicId,
                scrollIdx,
                page,
                pageSize
            )
            if (res.ec != 0) throw Throwable(res.em)
            val dynamicList = res.data.articles
            return if (dynamicList.isEmpty()) {
                Triple(emptyList(), res.data.hasMore, res.data.scrollIdx)
            } else {
                Triple(buildDynamicInfos(dynamicList), res.data.hasMore, res.data.scrollIdx)
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * The response is ignored, so a non-zero ec produces no signal, and an exception is only
     * logged; callers learn nothing either way.
     */
    suspend fun recordDynamicView(dynamicId: String) {
        try {
            DynamicClient.service.viewDynamic(dynamicId)
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * Same as recordDynamicView, for a topic id.
     */
    suspend fun recordTopicView(topicId: String) {
        try {
            DynamicClient.service.viewTopic(topicId)
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * hasMore is inferred from page fullness. With pageSize 20, a page of 20 topics gives true and
     * a page of 7 gives false, so an exact multiple costs one extra empty request. A null hashtags
     * field yields an empty list with hasMore false, while a non-zero ec or an exception yields
     * null.
     */
    suspend fun fetchTopics(pageSize: Int, page: Int): Pair<List<TopicInfo>, Boolean>? {
        try {
            val res = DynamicClient.service.listTopics(
                TopicRequest(
                    paging = Paging(pageSize, page)
                )
            )
            return if (res.ec == 0) {
                val hashtags = res.data.hashtags
                val hasMore = hashtags != null && hashtags.size >= pageSize
                Pair(hashtags?.map { DynamicMappers.toTopicInfo(it) } ?: emptyList(), hasMore)
            } else {
                HamletLogUtil.e(TAG, res.em)
                null
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * Returns (true, new comment id) on ec 0 and (false, null) otherwise. Every server answer
     * shows a toast, but a thrown exception is only logged with no toast. Success also records a
     * tracking event under ContentType.DYNAMIC.
     */
    suspend fun postComment(dynamicId: String, commentContent: String): Pair<Boolean, String?> {
        try {
            val res = DynamicClient.service.postComment(dynamicId, commentContent)
            return when (res.ec) {
                0 -> {
                    trackCommentSuccess(dynamicId, ContentType.DYNAMIC)
                    ToastUtil.showToastById(ResString.common_btn_send_success)
                    Pair(true, res.data.commentId)
                }

                // the server rejected the content; show its message as is
                -4050 -> {
                    ToastUtil.showToast(res.em)
                    Pair(false, null)
                }

                else -> {
                    // Any other code logs em and shows the generic failure string instead of the
                    // server text.
                    HamletLogUtil.e(TAG, res.em)
                    ToastUtil.showToastById(ResString.common_btn_send_fail)
                    Pair(false, null)
                }
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return Pair(false, null)
        }
    }

    /**
     * Mirrors postComment for replies. commentId and replyId are sent as given, the request also
     * carries the device language code and locale country, and content defaults to an empty
     * string. Success tracks under ContentType.COMMENT with the dynamicId and returns the new
     * reply id.
     */
    suspend fun postReply(
        commentId: String,
        replyId: String,
        dynamicId: String,
        content: String = ""
    ): Pair<Boolean, String?> {
        try {
            val req = PostReplyRequest(
                dynamicId = dynamicId,
                text = content,
                commentId = commentId,
                replyId = replyId,
                lang = CommonUtil.getLanguageCode(),
                region = CommonUtil.getSystemLocale().country
            )
            val res = DynamicClient.service.postReply(req)
            return when (res.ec) {
                0 -> {
                    trackCommentSuccess(dynamicId, ContentType.COMMENT)
                    ToastUtil.showToastById(ResString.common_btn_send_success)
                    Pair(true, res.data.replyId)
                }

                -4050 -> {
                    ToastUtil.showToast(res.em)
                    Pair(false, null)
                }

                else -> {
                    HamletLogUtil.e(TAG, res.em)
                    ToastUtil.showToastById(ResString.common_btn_send_fail)
                    Pair(false, null)
                }
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return Pair(false, null)
        }
    }

    /**
     * Loads one page of comments with their inline replies and resolves every comment author,
     * reply author and replied user through a single user lookup. Null means a server error or
     * exception; an empty list means nothing was left after filtering.
     */
    suspend fun fetchComments(
        dynamicId: String,
        page: Int,
        pageSize: Int,
        commentId: String
    ): Pair<List<CommentInfo>, Boolean>? {
        try {
            // A non-empty commentId is sent as the only entry of topIds; an empty string sends an
            // empty list.
            val commentIds =
                if (commentId.isNotEmpty()) listOf(commentId) else emptyList()
            val req = CommentsRequest(
                dynamicId,
                page,
                pageSize,
                topIds = commentIds
            )
            val res = DynamicClient.service.getComments(req)
            return if (res.ec == 0) {
                // keep only comments and replies written by accounts of type 1
                val apiComments = res.data.comments.filter { c ->
                    c.user.accountType == 1
                }.map { c ->
                    c.copy(replyList = c.replyList.filter { d -> d.user.accountType == 1 })
                }
                // When filtering leaves nothing, this returns the server's hasMore so paging can
                // continue past a page that held only other-type comments. The return exits the
                // whole function from inside the if expression.
                if (apiComments.isEmpty()) {
                    return Pair(emptyList(), res.data.hasMore)
                } else {
                    // Reply authors and the users they answer are gathered here, and comment
                    // authors are put in front of them on the next step. Ids are not
                    // de-duplicated, so a user who commented twice appears twice in allIds.
                    val sdkOpenIds = ArrayList<String>()
                    apiComments.flatMap { it.replyList }.forEach {
                        // A kept reply with no playerAccount throws NullPointerException; the
                        // outer catch then logs it and the whole page comes back as null.
                        sdkOpenIds.add(it.user.playerAccount!!.sdkOpenId)
                        if (it.repliedUser != null) {
                            sdkOpenIds.add(it.repliedUser.playerAccount!!.sdkOpenId)
                        }
                    }
                    val allIds = apiComments.map { it.user.playerAccount!!.sdkOpenId } + sdkOpenIds
                    // A null lookup result trips !! and ends in the catch with null; the arguments
                    // 17 and 0 match every other user lookup in this class.
                    val loadUserInfos =
                        UserInfoRepository().loadUserInfos(
                            allIds,
                            17,
                            0
                        )!!
                    // Keyed by user_basic.open_id and matched against sdkOpenId below. If two
                    // infos share an open_id the last one wins, and an id the lookup did not
                    // return gives null user info for that item.
                    val userMap = loadUserInfos.associateBy { it.user_basic.open_id }
                    val comments = apiComments.map {
                        val userInfo = userMap[it.user.playerAccount?.sdkOpenId]
                        val replyList = it.replyList.map { reply ->
                            val fromUserInfo =
                                userMap[reply.user.playerAccount?.sdkOpenId]
                            val toUserInfo =
                                if (reply.repliedUser != null) {
                                    userMap[reply.repliedUser.playerAccount?.sdkOpenId]
                                } else {
                                    null
                                }
                            DynamicMappers.toReplyInfo(
                                reply = reply,
                                fromUserInfo = fromUserInfo,
                                toUserUserInfo = toUserInfo
                            )
                        }
                        DynamicMappers.toCommentInfo(it, userInfo, replyList)
                    }
                    Pair(comments, res.data.hasMore)
                }
            } else {
                // A non-zero ec is logged and returns null, which callers can tell apart from an
                // empty page.
                HamletLogUtil.e(TAG, res.em)
                null
            }

        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * True only on ec 0; a thrown error is logged and falls through the catch to the final false.
     */
    suspend fun clearUnreadMessages(): Boolean {
        try {
            val res = DynamicClient.service.clearUnreadMessage()
            return res.ec == 0
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
        }
        return false
    }

    /**
     * Sends reportType, dynamicId as contentId, openId as the target user, and the device language
     * and country. It returns the server's reasons list unchanged, or null on any failure.
     */
    suspend fun fetchReportReasons(
        reportType: Int,
        dynamicId: String,
        openId: String
    ): List<ReportReason>? {
        try {
            val res = DynamicClient.service.queryReportReason(
                ReportReasonRequest(
                    reportType,
                    lang = CommonUtil.getLanguageCode(),
                    region = CommonUtil.getSystemLocale().country,
                    contentId = dynamicId,
                    targetUserOpenId = openId
                )
            )
            return if (res.ec == 0) {
                res.data.reasons
            } else {
                HamletLogUtil.e(TAG, res.em)
                null
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * Returns (messages, hasMore, next cursor). An empty or null notices list yields a null list
     * and false while still passing back nextCursor. On a non-empty page hasMore is nextCursor !=
     * 0, so a cursor of 0 marks the end. A non-zero ec returns null without logging.
     */
    suspend fun fetchMessages(
        cursor: Long, pageSize: Int
    ): Triple<List<DynamicMessageInfo>?, Boolean, Long>? {
        try {
            val res = DynamicClient.service.queryMessageList(
                MessageRequest(
                    count = pageSize,
                    cursor = cursor
                )
            )
            if (res.ec != 0) return null
            val responseData = res.data
            if (responseData.notices.isNullOrEmpty()) {
                return Triple(null, false, responseData.nextCursor)
            } else {
                // type 1 is a comment notice, type 2 a like notice
                val sdkOpenIds = ArrayList<String>()
                // Only the sender of each type 1 or type 2 notice is collected; a missing message,
                // user or account is skipped by the safe calls instead of failing.
                responseData.notices.forEach {
                    if (it.type == 1) {
                        it.commentMessage?.user?.playerAccount?.sdkOpenId?.let { id ->
                            sdkOpenIds.add(
                                id
                            )
                        }
                    } else if (it.type == 2) {
                        it.likeMessage?.user?.playerAccount?.sdkOpenId?.let { id -> sdkOpenIds.add(id) }
                    }
                }
                val loadUserInfos =
                    UserInfoRepository().loadUserInfos(sdkOpenIds, 17, 0)!!
                val userMap = loadUserInfos.associateBy { it.user_basic.open_id }
                // Notices of any other type are dropped before mapping, so the result can be
                // shorter than the notices received.
                val messages =
                    responseData.notices
                        .filter { it.type == 1 || it.type == 2 }
                        .map {
                            if (it.type == 1) {
                                // A type 1 notice without commentMessage, or a type 2 notice
                                // without likeMessage, throws on !!; the catch logs it and the
                                // whole page becomes null.
                                DynamicMappers.commentMessageToInfo(
                                    it.commentMessage!!,
                                    userInfo = userMap[it.commentMessage.user.playerAccount?.sdkOpenId]
                                )
                            } else if (it.type == 2) {
                                DynamicMappers.likeMessageToInfo(
                                    it.likeMessage!!,
                                    userInfo = userMap[it.likeMessage.user.playerAccount?.sdkOpenId]
                                )
                            } else {
                                throw Throwable("not supported type: ${it.type}")
                            }
                        }
                return Triple(messages, responseData.nextCursor != 0L, responseData.nextCursor)
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
        }
        return null
    }

    /**
     * Returns (replies, total count reported by the server, hasMore). Unlike fetchComments it
     * keeps replies from every account type. A missing playerAccount on any reply author or
     * replied user throws into the catch and yields null.
     */
    suspend fun fetchReplies(
        dynamicId: String,
        toCommentId: String,
        page: Int,
        pageSize: Int
    ): Triple<List<ReplyInfo>, Int, Boolean>? {
        try {
            val res = DynamicClient.service.queryReplyList(
                ReplyListRequest(
                    dynamicId,
                    toCommentId,
                    page,
                    pageSize
                )
            )
            return if (res.ec == 0) {
                val replies = res.data
                val sdkOpenIds = ArrayList<String>()
                replies.replyList.forEach {
                    sdkOpenIds.add(it.user.playerAccount!!.sdkOpenId)
                    if (it.repliedUser != null) {
                        sdkOpenIds.add(it.repliedUser.playerAccount!!.sdkOpenId)
                    }
                }
                val loadUserInfos =
                    UserInfoRepository().loadUserInfos(sdkOpenIds, 17, 0)!!
                val userMap = loadUserInfos.associateBy { it.user_basic.open_id }
                Triple(
                    replies.replyList.map {
                        DynamicMappers.toReplyInfo(
                            reply = it,
                            fromUserInfo = userMap[it.user.playerAccount?.sdkOpenId],
                            toUserUserInfo = if (it.repliedUser != null) {
                                userMap[it.repliedUser.playerAccount!!.sdkOpenId]
                            } else {
                                null
                            }
                        )
                    },
                    replies.count,
                    replies.hasMore
                )
            } else {
                HamletLogUtil.e(TAG, res.em)
                null
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * Returns 0 both when the user has no posts and on any failure, so the two cannot be told
     * apart. serverId is the current environment's server code as a string.
     */
    suspend fun fetchUserDynamicCount(openId: String): Int {
        var count = 0
        try {
            // The same openId is both the SDK open id and the role id, with account type 1.
            val req = UserDynamicRequest(
                DynamicAuthor(
                    accountType = 1,
                    playerAccount = DynamicPlayerAccount(
                        sdkOpenId = openId,
                        roleId = openId,
                        serverId = HamletEnvironment.currentEnv.getServerCode().toString()
                    )
                )
            )
            val res = DynamicClient.service.queryUserDynamicNum(req)
            if (res.ec == 0) {
                count = res.data.total
            } else {
                HamletLogUtil.e(TAG, res.em)
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
        }
        return count
    }

    /**
     * Builds the same author as fetchUserDynamicCount, sending scrollIdx as offset and pageSize as
     * count. It then follows the fetchDynamicPage contract: type 1 filtering in buildDynamicInfos
     * and a Triple of posts, hasMore and the server's next scroll index.
     */
    suspend fun fetchUserDynamics(
        openId: String,
        scrollIdx: Long,
        pageSize: Int
    ): Triple<List<DynamicInfo>, Boolean, Long>? {
        try {
            val req = UserDynamicRequest(
                DynamicAuthor(
                    accountType = 1,
                    playerAccount = DynamicPlayerAccount(
                        sdkOpenId = openId,
                        roleId = openId,
                        serverId = HamletEnvironment.currentEnv.getServerCode().toString()
                    )
                ), offset = scrollIdx, count = pageSize
            )
            val res = DynamicClient.service.queryUserDynamicList(req)
            if (res.ec != 0) throw Throwable(res.em)
            val dynamicList = res.data.articles
            return if (dynamicList.isEmpty()) {
                Triple(emptyList(), res.data.hasMore, res.data.scrollIdx)
            } else {
                Triple(buildDynamicInfos(dynamicList), res.data.hasMore, res.data.scrollIdx)
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * Each image becomes ReportEvidence(1, image) in the order given, and an empty images list
     * sends no evidence. The text content travels in ReportExtra with the device language and
     * country. Returns true only on ec 0.
     */
    suspend fun reportContent(
        reportType: Int,
        reasonId: Int,
        dynamicId: String,
        openId: String,
        content: String,
        images: List<DynamicImage>
    ): Boolean {
        try {
            val res = DynamicClient.service.report(
                ReportRequest(
                    reportType,
                    reasonId,
                    dynamicId,
                    openId,
                    ReportExtra(
                        CommonUtil.getLanguageCode(),
                        CommonUtil.getSystemLocale().country,
                        content,
                        images.map {
                            ReportEvidence(
                                1,
                                it
                            )
                        }
                    )
                )
            )
            return res.ec == 0
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return false
        }
    }

    /**
     * A non-zero ec is neither logged nor surfaced, so it returns 0 just like a real count of
     * zero.
     */
    suspend fun fetchUnreadMessageCount(): Int {
        var count = 0
        try {
            val res = DynamicClient.service.queryMessageDot()
            if (res.ec == 0) {
                count = res.data.count
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
        }
        return count
    }

    /**
     * Has three kinds of outcome: (info, false) on success, (null, true) or (null, false) for
     * server errors, and null when an exception is thrown. The author is resolved with getUserInfo
     * instead of loadUserInfos, no comments are attached, and unlike buildDynamicInfos the
     * author's account type is not checked.
     */
    suspend fun fetchDynamicDetail(dynamicId: String): Pair<DynamicInfo?, Boolean>? {
        try {
            val res = DynamicClient.service.getDynamicInfo(dynamicId)
            return if (res.ec == 0) {
                val dynamic = res.data.article
                // A missing author account throws on !! into the catch. A null getUserInfo result
                // passes null author fields to the mapper.
                val userInfo =
                    UserInfoRepository().getUserInfo(
                        dynamic.author.playerAccount!!.sdkOpenId,
                        17,
                        0
                    )

                Pair(
                    DynamicMappers.toDynamicInfo(
                        dynamic = dynamic,
                        authorBasic = userInfo?.user_basic,
                        authorInteract = userInfo?.user_interaction,
                        isFollowing = userInfo?.user_basic?.open_id == UserSession.getOpenId(),
                        comments = emptyList()
                    ), false
                )
            } else {
                // -4050 is reported as the second value being true
                if (res.ec == -4050) {
                    Pair(null, true)
                } else {
                    HamletLogUtil.e(TAG, res.em)
                    Pair(null, false)
                }
            }
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            return null
        }
    }

    /**
     * Turns raw posts into DynamicInfo. It drops posts whose author account type is not 1, fetches
     * comments for the rest in one batch, resolves authors and commenters in one user lookup, and
     * maps each post with its comments. A failed comment fetch only leaves comments empty, but a
     * failed user lookup propagates to the public caller, whose catch returns null.
     */
    private suspend fun buildDynamicInfos(dynamicList: List<Dynamic>): List<DynamicInfo> {

        val clubDynamics = dynamicList.filter { it.author.accountType == 1 }

        val dynamicIds = clubDynamics.map { it.id }
        // The batch request sends the kept post ids with count 2. A null response, a non-zero ec
        // or a null comments map all become an empty map, so posts still load without comments.
        val comments = try {
            val res = DynamicClient.service.batchGetClubComments(
                BatchCommentsRequest(
                    ids = dynamicIds,
                    count = 2
                )
            )
            if (res?.ec == 0) {
                res.data.comments ?: emptyMap()
            } else {
                emptyMap()
            }

        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            emptyMap()
        }.mapValuesTo(HashMap()) { entry ->
            entry.value.filter {
                it.user.accountType == 1
            }
        }
        // Author ids and commenter ids are de-duplicated separately, so a user who both posted and
        // commented is requested twice.
        val authorIds = clubDynamics.map { it.author.playerAccount!!.sdkOpenId }.distinct()
        val commenterIds =
            comments.values.flatten().map { it.user.playerAccount!!.sdkOpenId }.distinct()
        val allIds = authorIds + commenterIds

        // The lookup runs on Dispatchers.IO; a null result trips !!, and the exception leaves this
        // function.
        val userMap =
            withContext(Dispatchers.IO) {
                UserInfoRepository()
                    .loadUserInfos(
                        allIds,
                        17,
                        0
                    )!!.associateBy {
                        it.user_basic.open_id
                    }
            }
        return clubDynamics.map { dynamic ->
            val author =
                userMap[dynamic.author.playerAccount?.sdkOpenId]
            // A post with no entry in the comment map gets an empty comment list.
            val allComments = comments[dynamic.id]
            val topComments = allComments?.map { c ->
                DynamicMappers.toCommentInfo(
                    c,
                    userInfo =
                        userMap[c.user.playerAccount?.sdkOpenId]
                )
            } ?: emptyList()

            // isFollowing is true when the resolved author's open_id equals
            // UserSession.getOpenId().
            DynamicMappers.toDynamicInfo(
                dynamic = dynamic,
                authorBasic = author?.user_basic,
                authorInteract = author?.user_interaction,
                isFollowing = author?.user_basic?.open_id == UserSession.getOpenId(),
                comments = topComments
            )
        }
    }

    /**
     * Same as updateDynamicLike but sent through commentAction, with tracking under
     * ContentType.COMMENT keyed by the comment id.
     */
    suspend fun updateCommentLike(commentId: String, isLike: Boolean): Boolean {
        return try {
            val res = DynamicClient.service.commentAction(
                commentId,
                type = if (isLike) 1 else 2
            )
            if (res.ec == 0) {
                trackLikeResult(commentId, ContentType.COMMENT, isLike)
            }
            return res.ec == 0
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            false
        }
    }

    /**
     * True only on ec 0; an exception is logged and gives false, like deleteDynamic.
     */
    suspend fun deleteComment(commentId: String): Boolean {
        return try {
            val res = DynamicClient.service.deleteComment(commentId)
            res.ec == 0
        } catch (e: Throwable) {
            HamletLogUtil.e(TAG, e.stackTraceToString())
            false
        }
    }
}
