/*
 * Opens the dynamic pages (detail, interaction messages, publish, report and topic feed) by
 * filling an argument Bundle under fixed string keys and handing a new fragment to
 * FragmentNavigator or SimpleFragmentNavigator. The publish page can instead go to the Unity
 * activity's menu when it is opened inside a foreground game. The object keeps no state, and each
 * call builds a fresh fragment and Bundle.
 */
package com.jalrofen.together.dynamicaction

import android.os.Bundle
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.dynamic.fragment.DynamicDetailFragment
import com.jalrofen.together.dynamic.fragment.DynamicMessageFragment
import com.jalrofen.together.dynamic.fragment.DynamicPublishFragment
import com.jalrofen.together.dynamic.fragment.DynamicReportFragment
import com.jalrofen.together.dynamic.fragment.SortType
import com.jalrofen.together.dynamic.fragment.TopicDynamicFeedFragment
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.SimpleFragmentNavigator
import com.jalrofen.together.util.ThreadUtil

object DynamicNavigator {
    /**
     * Exposes the object itself as a static field, so Java callers can write
     * DynamicNavigator.instance.
     */
    @JvmField
    val instance = this

    // 详情页
    fun openDynamicDetailByInfo(dynamicInfo: DynamicInfo, topCommentId: String = "", isQuickReply: Boolean = false) {
        // Passes the whole parcelable info, and the default empty topCommentId is still written,
        // so top_comment_id is always present.
        FragmentNavigator.openFragment(DynamicDetailFragment(), Bundle().apply {
            putParcelable("dynamic_info", dynamicInfo)
            putString("top_comment_id", topCommentId)
            putBoolean("quick_reply", isQuickReply)
        }, false, false)
    }

    // 详情页，id
    fun openDynamicDetailById(dynamicId: String, topCommentId: String = "", isQuickReply: Boolean = false) {
        // Opens the same page as openDynamicDetailByInfo but sends only the id under dynamic_id,
        // with no dynamic_info entry.
        FragmentNavigator.openFragment(DynamicDetailFragment(), Bundle().apply {
            putString("dynamic_id", dynamicId)
            putString("top_comment_id", topCommentId)
            putBoolean("quick_reply", isQuickReply)
        }, false, false)
    }

    // 互动消息
    fun openDynamicMessage() {
        // Goes through SimpleFragmentNavigator, unlike every other page here.
        SimpleFragmentNavigator.openFragment(DynamicMessageFragment())
    }

    // 发布页
    @JvmOverloads
    fun openPublish(
        avatar: Avatar? = null, world: WorldModel? = null, defaultTopicIds: Array<String>? = emptyArray(),
        defaultAvatarId: String? = "", defaultAreaId: String? = "", imagesList: Array<String>? = emptyArray(),
        inGameFinishMenu: Boolean = false) {
        // Only non-null, non-empty values are added, so a null or empty argument leaves its key
        // absent rather than stored empty; for example, defaultTopicIds = emptyArray() adds no
        // default_topics.
        val bundle = Bundle()
        avatar?.let {
            bundle.putSerializable("avatar_key", avatar)
        }
        world?.let {
            bundle.putSerializable("world_key", world)
        }
        if (defaultTopicIds?.isNotEmpty() == true) {
            bundle.putStringArray("default_topics", defaultTopicIds)
        }
        if (defaultAvatarId?.isNotEmpty() == true) {
            bundle.putString("avatar_id_key", defaultAvatarId)
        }
        if (defaultAreaId?.isNotEmpty() == true) {
            bundle.putString("world_id_key", defaultAreaId)
        }
        if (imagesList?.isNotEmpty() == true) {
            bundle.putStringArray("images_list", imagesList)
        }
        // The in-game path needs both the flag and a foreground Unity activity; if GameController
        // has no unityActivity, the method returns without opening any page at all.
        if (inGameFinishMenu && UnityActivity.isForeground) {
            val activity = GameController.instance.unityActivity ?: return
            ThreadUtil.runOnMainThread {
                // in_game_share is set only on this path, inside the main-thread block, after the
                // other keys were filled, and the fragment is also built on the main thread.
                bundle.putBoolean("in_game_share", true)
                activity.showEmptyMenu(DynamicPublishFragment().apply {
                    arguments = bundle
                })
            }
        } else {
            // Unlike the detail and report pages, publish passes true as the third openFragment
            // argument.
            FragmentNavigator.openFragment(DynamicPublishFragment(), bundle, true, false)
        }
    }

    fun openReportComment(commentId: String, userOpenId: String) {
        FragmentNavigator.openFragment(DynamicReportFragment(), Bundle().apply {
            // Comment reports use report_type 2 and dynamic reports use 1; otherwise the two
            // report bundles use the same keys.
            putInt("report_type", 2)
            putString("report_content_id", commentId)
            putString("report_user_id", userOpenId)
        }, false, false)
    }

    fun openReportDynamic(dynamicId: String, userOpenId: String) {
        FragmentNavigator.openFragment(DynamicReportFragment(), Bundle().apply {
            putInt("report_type", 1)
            putString("report_content_id", dynamicId)
            putString("report_user_id", userOpenId)
        }, false, false)
    }

    fun openTopicFeed(topicInfo: TopicInfo, listType: SortType = SortType.TIME) {
        FragmentNavigator.openFragment(TopicDynamicFeedFragment(), Bundle().apply {
            putParcelable("topic_info", topicInfo)
            // Stores the enum's value field, not the enum itself, and this call passes true as the
            // last openFragment argument, unlike the other pages here.
            putInt("list_type", listType.value)
        }, false, true)
    }
}
