/*
 * Shows the followees of the user whose openId is held in keyword, built on
 * BaseSearchUserFragment, which calls these overrides to fill its list. The title, the page name
 * and the search box all depend on whether keyword equals the signed-in user's openId. Plain loads
 * call getFollowees, searches call searchFollowees with the typed text, and each onStart triggers
 * autoRefresh.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.View
import com.jalrofen.together.R
import com.jalrofen.together.model.FriendRecommendModel
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.view.adapter.FriendRecommendAdapter

class FolloweeListFragment : BaseSearchUserFragment() {
    companion object FolloweeLauncher {
        fun launch(bundle: Bundle) {
            FragmentNavigator.openFragment(
                FolloweeListFragment(),
                bundle, false,
                false
            )
        }
    }

    override val titleRes: Int
        get() = if (keyword == UserSession.getOpenId()) {
            R.string.friend_follow_title
        } else R.string.following_title

    override fun loadRecommendUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {
        // A plain load always starts from index 0. loadMoreRecommendUsers uses pageIndex as it
        // stands and does not change it.
        pageIndex = 0
        HamletApi.getFollowees(keyword, pageIndex, pageSize, callback)
    }

    override fun loadMoreRecommendUsers(
        callback: ResultCallback<PageModel<FriendRecommendModel>>
    ) {
        HamletApi.getFollowees(keyword, pageIndex, pageSize, callback)
    }

    override fun loadMoreSearchUsers(
        callback: ResultCallback<PageModel<FriendRecommendModel>>
    ) {
        // Empty or blank search text returns without calling the callback, so no result arrives
        // for that request.
        if (searchText.text.isNullOrBlank()) {
            return
        }
        HamletApi.searchFollowees(searchText.text.toString(), pageIndex, pageSize, callback)
    }

    override fun searchUsers(
        callback: ResultCallback<PageModel<FriendRecommendModel>>
    ) {
        if (searchText.text.isNullOrBlank()) {
            return
        }
        // A new search restarts at index 0 and then goes through the same path as load-more.
        pageIndex = 0
        loadMoreSearchUsers(callback)
    }

    override fun createAdapter(): FriendRecommendAdapter {
        val friendRecommendAdapter = FriendRecommendAdapter(this, false)
        friendRecommendAdapter.setHideActions(false)
        return friendRecommendAdapter
    }

    override fun onStart() {
        super.onStart()
        refreshLayout.autoRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Search is offered only on the user's own followee list; on another user's list the box
        // is hidden.
        this.searchLayout.visibility =
            if (keyword == UserSession.getOpenId()) View.VISIBLE else View.GONE

    }
    override val searchHint: Int
        get() = R.string.followee_search_hint

    override fun getPageName(): String {
        return if (keyword == UserSession.getOpenId())"me_subject_following" else "me_object_following"
    }

    override fun getPageModule(): String {
        return "me"
    }

}
