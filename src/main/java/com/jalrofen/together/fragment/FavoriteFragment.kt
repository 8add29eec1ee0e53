/*
 * Lists the worlds the user has collected in a two-column grid with pull-to-refresh and load-more.
 * Every resume calls autoRefresh, which runs loadFirstPage through the refresh listener; scrolling
 * to the end runs loadMorePage. Both share the page offset and the adapter's item list: the first
 * load replaces the items and resets the offset, and later loads append items and advance it. The
 * empty placeholder and the reach-bottom text depend on the server's hasMore flag and on whether
 * any items came back.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.ViewPager2FixLayout
import com.jalrofen.together.view.adapter.WorldAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class FavoriteFragment : BaseFragment() {

    private lateinit var mRecyclerView: RecyclerView

    lateinit var mRefreshLayout: RefreshLayout

    lateinit var mEmptyFavorite: RelativeLayout

    lateinit var mReachBottom: TextView

    /**
     * Used as an item offset, not a page number. Each successful response adds pageSize, so
     * requests go out with offsets 0, 10, 20 and so on.
     */
    private var page = 0

    private val pageSize = 10

    private val adapter = WorldAdapter()

    private val tag = CommonUtil.addAppPrefix("FavoriteFragment")

    private fun loadFirstPage() {
        page = 0
        HamletApi.getCollectedWorlds(
            page,
            pageSize,
            object : ResultCallback<PageModel<WorldModel>> {
                override fun onSuccess(
                    data: PageModel<WorldModel>?,
                    code: Int,
                    msg: String
                ) {
                    val worlds: List<WorldModel>? = data?.list
                    // A null or empty list clears the grid and shows the placeholder, so a refresh
                    // after the last favorite is removed leaves no stale items.
                    if (worlds != null && worlds.isNotEmpty()) {
                        mEmptyFavorite.visibility = View.GONE
                        adapter.items = worlds.toMutableList()
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.items = mutableListOf()
                        adapter.notifyDataSetChanged()
                        mEmptyFavorite.visibility = View.VISIBLE
                    }
                    // Advanced even when the list was empty, so the next load-more starts at
                    // offset 10.
                    page += pageSize
                    // Only an explicit false stops paging. If data is null, hasMore() yields null
                    // and the layout is reset to allow further loads.
                    if (data?.hasMore() == false) {
                        mRefreshLayout.finishRefreshWithNoMoreData()
                    } else {
                        mRefreshLayout.finishRefresh()
                        mRefreshLayout.resetNoMoreData()
                    }

                    // The bottom text is never shown together with the empty placeholder.
                    mReachBottom.visibility = if (mEmptyFavorite.visibility == View.VISIBLE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }

                override fun onFailure(
                    data: PageModel<WorldModel>?,
                    code: Int,
                    msg: String?
                ) {
                    HamletLogUtil.e(tag, "get world collected fail")
                    // The offset is left unchanged on failure, so the next refresh or load-more
                    // asks for the same range again.
                    mRefreshLayout.finishRefresh()
                }
            })
    }

    private fun loadMorePage() {
        // Hidden while the request runs, and shown again only when hasMore() returns false.
        mReachBottom.visibility = View.GONE
        HamletApi.getCollectedWorlds(
            page,
            pageSize,
            object : ResultCallback<PageModel<WorldModel>> {
                override fun onSuccess(
                    data: PageModel<WorldModel>?,
                    code: Int,
                    msg: String
                ) {
                    val worlds: List<WorldModel>? = data?.list

                    worlds?.let {
                        // The append runs on the view's message queue. If the view is already
                        // gone, view is null and the items are dropped, while page still advances
                        // below.
                        view?.post {
                            adapter.items.addAll(it)
                            adapter.notifyDataSetChanged()
                        }
                    }

                    page += pageSize
                    // For example, if the request at offset 20 returns 5 items and hasMore() is
                    // false, those items are appended, the bottom text appears and load-more is
                    // closed.
                    if (data?.hasMore() == false) {
                        mReachBottom.visibility = View.VISIBLE
                        mRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mRefreshLayout.finishLoadMore()
                    }
                }

                override fun onFailure(
                    data: PageModel<WorldModel>?,
                    code: Int,
                    msg: String?
                ) {
                    HamletLogUtil.e(tag, "get more world collected fail")
                    mRefreshLayout.finishLoadMore()
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_favorite_list, container, false)
        // The inflated layout is returned wrapped by ViewPager2FixLayout rather than directly.
        return ViewPager2FixLayout.wrapWithFixLayout(rootView)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, so coming back to this screen reloads the first page and
        // drops any appended pages.
        mRefreshLayout.autoRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEmptyFavorite = view.findViewById(R.id.rl_no_favorite)
        mReachBottom = view.findViewById(R.id.tv_bottom)
        mRecyclerView = view.findViewById(R.id.rv_favorite_world_content)
        mRefreshLayout = view.findViewById<View>(R.id.favorite_refresh_layout) as RefreshLayout
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(true)
        val layoutManager = GridLayoutManager(view.context, 2)
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMorePage()
            }
        })
        mRecyclerView.layoutManager = layoutManager
        adapter.itemListener = WorldItemClickListener()
        mRecyclerView.adapter = adapter
    }

    override fun getPageName(): String = "world_favorite"

    override fun getPageModule(): String = "world"

    /**
     * A tap on an item opens that world's detail screen. A tap on an author first reports a
     * profile view with the fixed value 4 and the author's openId, then opens that profile.
     */
    class WorldItemClickListener: WorldAdapter.WorldItemListener {
        override fun onItemClick(v: View?, item: WorldModel, position: Int) {
            WorldDetailEntranceFragment.launch(item)
        }

        override fun onAuthorClick(openId: String) {
            PageMonitor.getInstance().reportUserProfileView(
                4,
                openId
            )
            ProfileNavigator.showProfile(openId)
        }
    }
}
