/*
 * Holds the state of a post-composing screen and sends the post. Topics are paged in from
 * DynamicRepository into one mutable list, which is edited in place and handed to topicsLiveData.
 * An optional world and avatar are either set directly or fetched by id, and each is mirrored into
 * its own LiveData. publishDynamic reads all of this state: it uploads images, builds a
 * DynamicPostRequest, and on success tracks the publish and posts a PublishDynamicFeedEvent on the
 * default EventBus. Ids given to addSelectedTopicIds only mark topics during a later loadTopics
 * call.
 */
package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.api.DynamicAnchor
import com.jalrofen.together.dynamic.api.DynamicClient
import com.jalrofen.together.dynamic.api.DynamicContent
import com.jalrofen.together.dynamic.api.DynamicImage
import com.jalrofen.together.dynamic.api.DynamicPostRequest
import com.jalrofen.together.dynamic.api.DynamicTopic
import com.jalrofen.together.dynamic.api.HamletExtra
import com.jalrofen.together.dynamic.api.PostExtra
import com.jalrofen.together.dynamic.fragment.PublishDynamicFeedEvent
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.dynamic.repository.HamletRepository
import com.jalrofen.together.dynamic.repository.ImageInfo
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.dynamicaction.ImageUploader
import com.jalrofen.together.dynamicaction.tracking.trackPublishSuccess
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class DynamicPublishViewModel : ViewModel() {
    /**
     * Created on first access, so the repository is built only when topics are first fetched.
     */
    private val repository by lazy { DynamicRepository() }
    private var world: WorldModel? = null
    private var avatar: Avatar? = null
    /**
     * Backing list for topicsLiveData. Every change reassigns this same instance to the LiveData,
     * and its selected flags decide which hashtags a post carries.
     */
    private val topics = ArrayList<TopicInfo>()
    val topicsLiveData = MutableLiveData<List<TopicInfo>>()
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Next page to request. loadTopics resets it to 1, so after a non-empty first page it is 2,
     * loadMoreTopics asks for page 2, and then it becomes 3.
     */
    private var page = 1
    val worldLiveData = MutableLiveData<WorldModel>()
    val avatarLiveData = MutableLiveData<Avatar?>()
    /**
     * Ids to preselect. Only loadTopics consults them; loadMoreTopics does not.
     */
    private val selectedTopicIds = arrayListOf<String>()

    /**
     * The numeric value goes into the request's type field; publishDynamic picks only TEXT or
     * IMAGE.
     */
    private enum class PublishType(val value: Int) {
        TEXT(1),
        IMAGE(2),
        VEDIO(3)
    }

    /**
     * index must lie within topics, or the list assignment throws.
     */
    fun updateTopic(index: Int, info: TopicInfo) {
        topics[index] = info
        topicsLiveData.value = topics
    }

    /**
     * Before the first publish the LiveData holds null, which counts as not loading.
     */
    fun isLoading(): Boolean {
        return loadingLiveData.value ?: false
    }

    /**
     * Replaces the list with page 1 of 20 topics. A null result leaves the list and page
     * untouched, and page advances only when the page had items.
     */
    fun loadTopics() {
        viewModelScope.launch {
            page = 1
            val pair = repository.fetchTopics(20, page)
            if (pair != null) {
                val (infos, _) = pair
                topics.clear()
                val newInfos = infos.map {
                    if (selectedTopicIds.contains(it.id)) it.copy(selected = true) else it
                }
                topics.addAll(newInfos)
                topicsLiveData.value = topics
                if (infos.isNotEmpty()) {
                    page++
                }
            }
        }
    }

    /**
     * Appends the next page and advances page on any non-null result, even an empty one. The
     * callback runs whether or not data came back.
     */
    fun loadMoreTopics(loadCallback: () -> Unit) {
        viewModelScope.launch {
            val pair = repository.fetchTopics(20, page)
            if (pair != null) {
                val (infos, _) = pair
                topics.addAll(infos)
                topicsLiveData.value = topics
                page++
            }
            loadCallback()
        }
    }

    fun publishDynamic(
        content: String,
        images: List<String>,
        callback: (success: Boolean) -> Unit
    ) {
        viewModelScope.launch {
            // The finally block clears this flag on every exit path, including the early returns
            // and exceptions.
            loadingLiveData.value = true
            try {
                // Anchor the post to the selected avatar, else to the selected world
                val anchor = avatar?.let { DynamicAnchor(it.avatar_id, 2) }
                    ?: world?.let { DynamicAnchor(it.getWorldId(), 1) }
                // Text-only posts skip the uploader; otherwise the upload runs on Dispatchers.IO.
                val imageUris = if (images.isEmpty()) {
                    emptyList()
                } else {
                    ImageUploader().uploadImages(images.toTypedArray(), Dispatchers.IO)
                }
                // A null upload result ends the coroutine here without calling callback; only the
                // loading flag is reset.
                if (imageUris == null) {
                    return@launch
                }
                val dynamicImages = imageUris.map {
                    DynamicImage(it.uri, it.width, it.height)
                }
                // Hashtags are the ids of every topic currently flagged selected. The anchor, when
                // present, is wrapped in HamletExtra.
                val request = DynamicPostRequest(
                    content = DynamicContent(content, dynamicImages),
                    hashtags = topics.filter { it.selected }.map { DynamicTopic(it.id) },
                    type = if (imageUris.isEmpty()) {
                        PublishType.TEXT
                    } else {
                        PublishType.IMAGE
                    }.value,
                    extra = PostExtra(
                        lang = CommonUtil.getLanguageCode(),
                        region = CommonUtil.getSystemLocale().country,
                        extra = anchor?.let { HamletExtra(it) }
                    )
                )
                val publishRes = DynamicClient.service.publishDynamic(
                    request
                )

                // A non-zero ec counts as failure: the response is logged and callback(false) is
                // returned.
                if (publishRes.ec != 0) {
                    HamletLogUtil.e("DynamicPublishViewModel", "publish dynamic failed, publishRes: $publishRes")
                    return@launch callback(false)
                }
                // Pairs each local image path with the upload result at the same index, so the
                // uploader must return one entry per input, in input order.
                trackPublishSuccess(content, images.mapIndexed { index, uri ->
                    ImageInfo(
                        uri,
                        height = imageUris[index].height,
                        width = imageUris[index].width
                    )
                }, avatar, world, topics.filter { it.selected })
                // Builds a local feed entry from the session user and the response's articleId.
                // data is asserted non-null, so a missing body throws and lands in the catch
                // below.
                EventBus.getDefault().post(
                    PublishDynamicFeedEvent(
                        DynamicInfo(
                            publishRes.data!!.articleId,
                            UserSession.getOpenId(),
                            UserSession.getHeadPortrait().orEmpty(),
                            UserSession.getName().orEmpty(),
                            content,
                            images.mapIndexed { index, uri ->
                                ImageInfo(
                                    uri,
                                    height = imageUris[index].height,
                                    width = imageUris[index].width
                                )
                            },
                            topics.filter {
                                it.selected
                            },
                            0,
                            0,
                            0,
                            false,
                            false,
                            false,
                            System.currentTimeMillis(),
                            false,
                            true,
                            worldInfo = world,
                            avatarInfo = avatar
                        )
                    )
                )
                callback(true)
            } catch (e: Throwable) {
                // Any exception, including upload or network failures, is logged and reported as
                // false.
                HamletLogUtil.e("DynamicPublishViewModel", "publish dynamic failed, publishRes: $e")
                callback(false)
            } finally {
                loadingLiveData.value = false
            }
        }
    }

    /**
     * With the avatar cleared, a later publish anchors to the world if one is set.
     */
    fun clearAvatar() {
        this.avatar = null
        avatarLiveData.value = null
    }

    /**
     * Matches by title and unselects only the first hit; an unknown title changes nothing.
     */
    fun deselectTopic(topicTitle: String) {
        val index = topics.indexOfFirst { it.title == topicTitle }
        if (index >= 0) {
            topics[index] = topics[index].copy(selected = false)
            topicsLiveData.value = topics
        }
    }

    fun clearWorld() {
        this.world = null
        worldLiveData.value = null
    }

    /**
     * A null fetch result keeps any previously chosen avatar.
     */
    fun loadAvatar(id: String) {
        viewModelScope.launch {
            val res = HamletRepository.fetchAvatar(id)
            if (res != null) {
                avatar = res
                avatarLiveData.value = res
            }
        }
    }

    fun selectAvatar(avatar: Avatar) {
        this.avatar = avatar
        avatarLiveData.value = avatar
    }

    /**
     * Has no effect on topics already loaded, so call it before loadTopics. Duplicate ids are
     * kept, which the contains check tolerates.
     */
    fun addSelectedTopicIds(topicIds: Array<String>) {
        selectedTopicIds.addAll(topicIds)
    }

    /**
     * Stores the first component of the fetched result in both world and worldLiveData, without a
     * null check.
     */
    fun loadWorld(id: String) {
        viewModelScope.launch {
            val (world1) = HamletRepository.fetchWorldModel(id)
            this@DynamicPublishViewModel.world = world1
            this@DynamicPublishViewModel.worldLiveData.value = world1
        }
    }

    /**
     * Selecting a world leaves the avatar in place, and the avatar still takes precedence as the
     * post anchor.
     */
    fun selectWorld(worldInfo: WorldModel) {
        this.world = worldInfo
        worldLiveData.value = worldInfo
    }
}
