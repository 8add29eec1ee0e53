/*
 * Shows a card of recommended players fetched from HamletApi, with a shuffle control that fetches
 * a new batch. The four-argument constructor inflates social_rec_list_card into this view, finds
 * the title, list and shuffle views, and attaches FriendRecommendCardAdapter with a
 * FriendActionListener. It then starts the first load. loadRecommendations replaces the adapter's
 * friends only when a non-empty page arrives. Card actions and the shuffle tap are reported to
 * PageMonitor under "may_know_player", with a different action code per card action.
 */
package com.jalrofen.together.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.im.IM
import com.jalrofen.together.model.FriendRecommendModel
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.view.adapter.FriendRecommendCardAdapter
import com.jalrofen.together.view.adapter.FriendRecommendViewHolder

class SocialRecFriendView : FrameLayout {
    private var recyclerView: RecyclerView
    private val adapter: FriendRecommendCardAdapter = FriendRecommendCardAdapter()
    private var recTitle: TextView
    private var shuffleLayout: LinearLayout

    /**
     * The shorter constructors all delegate to the four-argument one, so setup and the first load
     * run exactly once per instance.
     */
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // The layout is inflated attached to this view, so the findViewById calls below resolve
        // its children immediately.
        LayoutInflater.from(context).inflate(R.layout.social_rec_list_card, this)
        recTitle = findViewById(R.id.tv_rec)
        recTitle.typeface = TypefaceUtil.getSemiboldTypeface()
        recyclerView = findViewById(R.id.rcl_rec_friend)
        shuffleLayout = findViewById(R.id.ll_rec_shuffle)
        // Shuffle: report the click, then load a new batch of recommendations.
        shuffleLayout.setOnClickListener {
            // The shuffle report passes 111 in the slot where card reports pass the row position.
            PageMonitor.getInstance().reportModuleButtonClick(
                1,
                "may_know_player",
                111, null, null, null
            )
            loadRecommendations()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The listener is set before the adapter is attached to the RecyclerView.
        adapter.listener = FriendActionListener()
        recyclerView.adapter = adapter
        // Loading starts as soon as the view is built. Nothing here ever hides shuffleLayout, so
        // its initial visibility comes from the layout file.
        loadRecommendations()
    }

    private fun loadRecommendations() {
        HamletApi.getKnownFriendRecommendations(object :
            ResultCallback<PageModel<FriendRecommendModel>?> {
            // On failure the current list is left as it is, but the shuffle control is shown so
            // the user can ask again.
            override fun onFailure(
                result: PageModel<FriendRecommendModel>?, code: Int, msg: String?
            ) {
                shuffleLayout.visibility = VISIBLE
            }

            override fun onSuccess(result: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                // A null result, null list or empty list leaves both the adapter and the shuffle
                // control unchanged. For example, a page with 3 friends replaces the list and
                // shows shuffle.
                if (result?.list?.isNotEmpty() == true) {
                    adapter.setFriends(result.list)
                    shuffleLayout.visibility = VISIBLE
                }
            }
        })
    }

    /**
     * FriendActionListener is a nested class, not an inner one, so it holds no reference to the
     * view. It only reports clicks. The action codes are 1 for avatar, 2 for follow, 3 for add, 4
     * for chat and 5 for join.
     */
    class FriendActionListener :
        FriendRecommendViewHolder.OnFriendCardListener {
        override fun onAddFriendClick(model: FriendRecommendModel, position: Int) {
            PageMonitor.getInstance().reportModuleButtonClick(
                1,
                "may_know_player",
                position,
                model.openid, 3, null
            )
        }


        override fun onChatClick(model: FriendRecommendModel, position: Int) {
            // A chat tap also records a session start, passing whether the player is already a
            // friend.
            IM.reportSessionStart(8, model.is_friend)
            PageMonitor.getInstance().reportModuleButtonClick(
                1,
                "may_know_player",
                position,
                model.openid, 4, null
            )
        }

        override fun onFollowClick(model: FriendRecommendModel, position: Int) {
            PageMonitor.getInstance().reportModuleButtonClick(
                1,
                "may_know_player",
                position,
                model.openid, 2, null
            )
        }

        override fun onAvatarClick(model: FriendRecommendModel, position: Int) {
            PageMonitor.getInstance().reportModuleButtonClick(
                1,
                "may_know_player",
                position,
                model.openid, 1, null
            )
        }

        override fun onJoinClick(model: FriendRecommendModel, position: Int) {
            PageMonitor.getInstance().reportModuleButtonClick(
                1,
                "may_know_player",
                position,
                model.openid, 5, null
            )

            // A join tap sends a world-follow event for the same openid in addition to the
            // button-click report.
            PageMonitor.getInstance().reportWorldFollow(
                model.openid, 1, 1,
                2
            )
        }

    }
}
