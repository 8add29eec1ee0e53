/*
 * Shows a paged list of the followers of the user whose id is held in keyword, fetched through
 * HamletApi, with a search inside that list. Refresh and search reset pageIndex to 0 before
 * fetching, while the load-more calls send whatever pageIndex currently holds. When keyword equals
 * the session's open id, the list is the viewer's own, and the title, page name, search bar and
 * adapter actions all change to match. onStart starts a refresh each time the fragment becomes
 * visible.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.View
import com.jalrofen.together.model.FriendRecommendModel
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.view.adapter.FriendRecommendAdapter

class FollowerListFragment : BaseSearchUserFragment() {

    companion object {
        fun launch(args: Bundle) {
            FragmentNavigator.openFragment(FollowerListFragment(), args, false, false)
        }
    }

    override val titleRes: Int
        get() = if (keyword == UserSession.getOpenId()) 2131888389 else 2131888410

    override fun loadRecommendUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {
        // Refresh always starts from the first page, discarding any paging position left by
        // earlier loads.
        pageIndex = 0
        HamletApi.getFollowers(keyword, pageIndex, pageSize, callback)
    }

    override fun loadMoreRecommendUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {
        HamletApi.getFollowers(keyword, pageIndex, pageSize, callback)
    }

    override val searchHint: Int
        get() = 2131888284

    override fun loadMoreSearchUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {
        // A null or blank query returns without calling the callback, so the caller receives no
        // result for it.
        if (searchText.text.isNullOrBlank()) {
            return
        }
        HamletApi.searchFollowers(searchText.text.toString(), pageIndex, pageSize, callback)
    }

    override fun searchUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {
        if (searchText.text.isNullOrBlank()) {
            return
        }
        // Resets to page 0 and then delegates, so a new query never carries the previous query's
        // page.
        pageIndex = 0
        loadMoreSearchUsers(callback)
    }

    override fun getPageName(): String =
        if (keyword == UserSession.getOpenId()) "me_subject_follower" else "me_object_follower"

    override fun onStart() {
        super.onStart()
        // Reloads the list each time the fragment starts, including when the user comes back to
        // it.
        refreshLayout.autoRefresh()
    }

    override fun getPageModule(): String =
        "me"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Search is shown only on the viewer's own list, and adapter actions are hidden on that
        // same list.
        searchLayout.visibility = if (keyword == UserSession.getOpenId()) View.VISIBLE else View.GONE
        adapter.setHideActions(keyword == UserSession.getOpenId())
    }

    override fun createAdapter(): FriendRecommendAdapter {
        return FriendRecommendAdapter(this, false)
    }
}
