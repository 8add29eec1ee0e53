/*
 * Searches users by the typed text through HamletApi.searchUsers on top of BaseSearchUserFragment,
 * with a SocialRecFriendView visible until a search replies. searchUsers restarts at page 0 and
 * hides that view on success or failure before forwarding the reply to the caller's callback,
 * while loadMoreSearchUsers passes its callback straight through at the current pageIndex. The
 * Launcher companion opens the fragment with one string argument.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.View
import com.jalrofen.together.R
import com.jalrofen.together.model.FriendRecommendModel
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.view.SocialRecFriendView
import com.jalrofen.together.view.adapter.FriendRecommendAdapter

class SearchRecommendUserFragment : BaseSearchUserFragment() {

    override val titleRes: Int
        get() = R.string.facebook

    override val searchHint: Int
        get() = R.string.add_fb_hint

    override fun getPageModule(): String {
        return "friends"
    }

    override fun getPageName(): String {
        return "friends_add"
    }

    private lateinit var socialRecFriendView: SocialRecFriendView

    /**
     * With blank or null text the callback is never called, so the caller gets no reply at all.
     */
    override fun searchUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {
        if (searchText.text.isNullOrBlank()) {
            return
        }
        // A new query always starts from the first page.
        pageIndex = 0
        HamletApi.searchUsers(searchText.text.toString(), pageIndex, pageSize, object :
            ResultCallback<PageModel<FriendRecommendModel>> {
            override fun onFailure(model: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                socialRecFriendView.visibility = View.GONE
                callback.onFailure(model, code, msg)
            }

            override fun onSuccess(model: PageModel<FriendRecommendModel>?, code: Int, message: String?) {
                socialRecFriendView.visibility = View.GONE
                callback.onSuccess(model, code, message)
            }
        })
    }

    override fun loadMoreSearchUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {
        if (searchText.text.isNullOrBlank()) {
            return
        }
        // Unlike searchUsers, this neither resets pageIndex nor hides the recommendation view.
        HamletApi.searchUsers(searchText.text.toString(), pageIndex, pageSize, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        socialRecFriendView = view.findViewById(R.id.social_rec_friend_view)
        // Visible from the start and hidden once the first search replies.
        socialRecFriendView.visibility = View.VISIBLE
    }

    override fun createAdapter(): FriendRecommendAdapter {
        return FriendRecommendAdapter(this, true)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // After the base handling, this tap brings the recommendation view back and hides
        // noBodyLayout.
        if (v?.id == R.id.facebook_layout) {
            socialRecFriendView.visibility = View.VISIBLE
            noBodyLayout.visibility = View.GONE
        }
    }

    companion object Launcher {
        fun open(arg: String?) {
            val args = Bundle().apply {
                // The argument may be null and is stored under
                // FriendFragment.ARG_NET_SEARCH_FRIEND.
                putString(FriendFragment.ARG_NET_SEARCH_FRIEND, arg)
            }
            FragmentNavigator.openFragment(SearchRecommendUserFragment(), args, false, false)
        }
    }
}
