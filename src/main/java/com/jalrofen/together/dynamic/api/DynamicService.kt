/*
 * Declares the Retrofit endpoints for articles, comments, hashtags, reports and notices, each a
 * suspend function that a caller awaits from a coroutine and that yields a BaseResponse wrapper.
 * Methods marked @FormUrlEncoded send their @Field arguments as form pairs, while @Body methods
 * hand a request object to the configured converter. The hot, following, friend and hashtag lists
 * share one paging scheme: scroll_idx and count go up, and the DynamicResponse that comes back
 * carries scrollIdx and hasMore for fetching the next page.
 */
package com.jalrofen.together.dynamic.api

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime, and the paths have no leading slash, so they
 * resolve against the base URL given to the Retrofit builder.
 */
interface DynamicService {

    @POST("resource_api/sign/get")
    suspend fun getAkSk(): BaseResponse<ResourceSign>

    /**
     * The whole DynamicPostRequest goes in the body, so its defaults apply (type 1, no title or
     * hashtags) whenever a caller omits them.
     */
    @POST("club_api/article/post")
    suspend fun publishDynamic(@Body request: DynamicPostRequest): BaseResponse<PublishResponse>

    /**
     * filter_type is sent as the raw Int given, and no range is checked here.
     */
    @FormUrlEncoded
    @POST("club_api/content/hot/list")
    suspend fun queryDynamicList(
        @Field("scroll_idx") offset: Long,
        @Field("count") count: Int,
        @Field("filter_type") type: Int
    ): BaseResponse<DynamicResponse>


    /**
     * Uses the same scroll_idx and count paging as the hot list, but has no filter_type field.
     */
    @FormUrlEncoded
    @POST("club_api/content/following/list")
    suspend fun queryFollowingDynamicList(
        @Field("scroll_idx") offset: Long,
        @Field("count") count: Int
    ): BaseResponse<DynamicResponse>

    @FormUrlEncoded
    @POST("club_api/content/friend/list")
    suspend fun queryFriendDynamicList(
        @Field("scroll_idx") offset: Long,
        @Field("count") count: Int
    ): BaseResponse<DynamicResponse>

    /**
     * Unlike the form-based lists, this list takes its arguments in a UserDynamicRequest body, the
     * same type that queryUserDynamicNum takes.
     */
    @POST("club_api/content/user/list")
    suspend fun queryUserDynamicList(@Body request: UserDynamicRequest): BaseResponse<DynamicResponse>

    /**
     * hashtag_id comes first, then the paging pair, then order as a raw Int.
     */
    @FormUrlEncoded
    @POST("club_api/content/hashtag/list")
    suspend fun queryTopicDynamicList(
        @Field("hashtag_id") topicId: String,
        @Field("scroll_idx") offset: Long,
        @Field("count") count: Int,
        @Field("order") order: Int,
    ): BaseResponse<DynamicResponse>


    @POST("club_api/content/user/num")
    suspend fun queryUserDynamicNum(@Body request: UserDynamicRequest): BaseResponse<DynamicNumResponse>

    /**
     * The id is sent as article_id, the same field name that delete, dynamicAction and viewDynamic
     * use.
     */
    @FormUrlEncoded
    @POST("club_api/article/get")
    suspend fun getDynamicInfo(@Field("article_id") dynamicId: String): BaseResponse<DynamicDetailResponse>

    @FormUrlEncoded
    @POST("club_api/article/delete")
    suspend fun deleteDynamic(@Field("article_id") dynamicId: String): BaseResponse<Unit>

    @POST("club_api/comment/list")
    suspend fun getComments(@Body request: CommentsRequest): BaseResponse<CommentsResponse>

    @POST("club_api/comment/batch/list")
    suspend fun batchGetClubComments(@Body request: BatchCommentsRequest): BaseResponse<BatchComments>

    /**
     * A top-level comment names its article through item_id, while replies go through postReply
     * with a body instead.
     */
    @FormUrlEncoded
    @POST("club_api/comment/post")
    suspend fun postComment(
        @Field("item_id") dynamicId: String,
        @Field("text") content: String
    ): BaseResponse<CommentPostResponse>

    @POST("club_api/comment/reply/create")
    suspend fun postReply(@Body request: PostReplyRequest): BaseResponse<ReplyPostResponse>

    @FormUrlEncoded
    @POST("club_api/comment/delete")
    suspend fun deleteComment(@Field("comment_id") commentId: String): BaseResponse<Unit>

    /**
     * action_type is passed through unchanged, as in dynamicAction, and the Unit result leaves the
     * outcome to the wrapper.
     */
    @FormUrlEncoded
    @POST("club_api/comment/action")
    suspend fun commentAction(
        @Field("comment_id") commentId: String,
        @Field("action_type") type: Int
    ): BaseResponse<Unit>

    @FormUrlEncoded
    @POST("club_api/article/action")
    suspend fun dynamicAction(
        @Field("article_id") dynamicId: String,
        @Field("action_type") type: Int
    ): BaseResponse<Unit>

    @POST("club_api/report/invoke")
    suspend fun report(@Body request: ReportRequest): BaseResponse<Unit>

    @POST("club_api/hashtag/get")
    suspend fun queryTopicsDetail(@Body request: QueryTopicsRequest): BaseResponse<TopicsDetailResponse>

    @POST("club_api/hashtag/popular/list")
    suspend fun listTopics(@Body paging: TopicRequest): BaseResponse<TopicsResponse>

    @POST("club_api/comment/reply/list")
    suspend fun queryReplyList(@Body request: ReplyListRequest): BaseResponse<ReplyListResponse>

    @POST("club_api/report/reason")
    suspend fun queryReportReason(@Body request: ReportReasonRequest): BaseResponse<ReportReasonResponse>

    @POST("club_api/mine/red_dot/get")
    suspend fun queryMessageDot(): BaseResponse<DynamicMessageDotResponse>

    @POST("club_api/mine/notice/list")
    suspend fun queryMessageList(@Body request: MessageRequest): BaseResponse<MessageResponse>

    @POST("club_api/mine/red_dot/clear")
    suspend fun clearUnreadMessage(): BaseResponse<Unit>

    /**
     * Article views and hashtag views are reported through separate endpoints, each returning
     * Unit.
     */
    @FormUrlEncoded
    @POST("club_api/report/view/article")
    suspend fun viewDynamic(@Field("article_id") dynamicId: String): BaseResponse<Unit>

    @FormUrlEncoded
    @POST("club_api/report/view/hashtag")
    suspend fun viewTopic(@Field("hashtag_id") topicId: String): BaseResponse<Unit>
}
