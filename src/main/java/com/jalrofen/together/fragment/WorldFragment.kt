/*
 * Shows a two-column grid of worlds for one tab, loaded ten at a time from HamletApi, with
 * pull-to-refresh and load-more. loadFirstPage replaces the adapter list and loadNextPage appends
 * to it. Both share the page offset, which each successful response advances by pageSize. Every
 * onResume reloads from offset zero. Tapping an item opens its detail entrance, and the more
 * action opens the author's profile.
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
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ViewPager2FixLayout
import com.jalrofen.together.view.adapter.WorldGridAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * The default tabId "world_tab_all" loads the general recommended list. Any other value is passed
 * to getRecommendWorldsByTab as the tab filter. It is kept in the arguments, so the fragment the
 * system recreates loads the same tab.
 */
class WorldFragment() : BaseFragment() {
    /**
     * WorldTabFragment uses this for every tab after the first; position 0 uses the no-argument
     * constructor and gets the default.
     */
    constructor(tabId: String) : this() {
        arguments = Bundle().apply { putString("tab_id", tabId) }
    }

    /**
     * Read from arguments on each access; a missing bundle or key yields the default.
     */
    private val tabId: String get() = arguments?.getString("tab_id") ?: "world_tab_all"

    // Offset of the next page to request
    private var page = 0
    /**
     * Sent as the request size and also added to page on each success, so the offset steps 0, 10,
     * 20.
     */
    private val pageSize = 10

    /**
     * worlds must be mutable, because loadNextPage appends to it with addAll.
     */
    val adapter = WorldGridAdapter()

    /**
     * Bound in onViewCreated; onResume and the load callbacks use them, so they must be set before
     * either runs.
     */
    lateinit var mReachBottom: TextView
    lateinit var refreshLayout: RefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var mNoWorld: RelativeLayout

    override fun getPageModule(): String {
        return "world"
    }

    override fun getPageName(): String {
        return "world_list"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_worle, container, false)
        return ViewPager2FixLayout.wrapWithFixLayout(view)
    }

    override fun onResume() {
        super.onResume()
        // Shows the refresh header animation; the finishRefresh calls in loadFirstPage's callbacks
        // end it.
        refreshLayout.autoRefreshAnimationOnly()
        // Reloads from offset 0 on every resume, discarding appended pages.
        loadFirstPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mReachBottom = view.findViewById(R.id.tv_bottom)
        recyclerView = view.findViewById(R.id.rv_content)
        mNoWorld = view.findViewById(R.id.rl_no_world)
        refreshLayout = view.findViewById(R.id.refreshlayout)

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)

        // N: pull to refresh, U: load more
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNextPage()
            }
        })

        val gridLayoutManager =
            GridLayoutManager(view.context, 2)
        recyclerView.layoutManager = gridLayoutManager

        adapter.setListener(WorldClickHandler())
        recyclerView.adapter = adapter

        val tabList = MainActivity.worldTabList
        // The grid gets a 15dp top margin only when MainActivity.worldTabList has no tabs.
        if (tabList.tabs.isEmpty()) {
            (recyclerView.layoutParams as RelativeLayout.LayoutParams).topMargin =
                CommonUtil.dpToPx(15f)
            // Assigning the same params back makes the view request layout, so the changed margin
            // takes effect.
            recyclerView.layoutParams = recyclerView.layoutParams
        }
    }

    /**
     * Restarts paging: it resets the offset to 0, hides the bottom notice, and on success replaces
     * the whole list.
     */
    private fun loadFirstPage() {
        page = 0
        mReachBottom.visibility = ViewGroup.GONE
        // The default id uses the general endpoint and any other id uses the tab endpoint; both
        // branches handle results the same way.
        if (tabId == "world_tab_all") {
            HamletApi.getRecommendedWorlds(page,
                pageSize,
                object : ResultCallback<PageModel<WorldModel>?> {
                    override fun onFailure(
                        worldModelPageModel: PageModel<WorldModel>?,
                        httpStatusCode: Int,
                        statusCode: String?
                    ) {
                        // On failure the empty view is shown while the adapter keeps whatever
                        // items it already had.
                        refreshLayout.finishRefresh()
                        mNoWorld.visibility = ViewGroup.VISIBLE
                    }

                    override fun onSuccess(
                        pageModel: PageModel<WorldModel>?,
                        statusCode: Int,
                        message: String
                    ) {
                        // A null page or a null or empty list shows the empty view and leaves the
                        // adapter items unchanged.
                        if (pageModel?.list.isNullOrEmpty()) {
                            mNoWorld.visibility = ViewGroup.VISIBLE
                        } else {
                            mNoWorld.visibility = ViewGroup.GONE
                            // Copied into a new mutable list so later appends do not touch the
                            // response's list; the !! holds because the empty check ruled out
                            // null.
                            adapter.worlds = pageModel.list!!.toMutableList()
                        }
                        // Advances even when the list was empty; for example, 0 becomes 10, so the
                        // next load asks for offset 10.
                        page += pageSize

                        // Only an explicit hasMore() false disables load more; a null pageModel
                        // falls to the else branch, which re-enables it through resetNoMoreData.
                        if (pageModel?.hasMore() == false) {
                            refreshLayout.finishRefreshWithNoMoreData()
                        } else {
                            refreshLayout.finishRefresh()
                            refreshLayout.resetNoMoreData()
                        }

                        // Full rebind, since the list may have been replaced wholesale.
                        adapter.notifyDataSetChanged()
                    }
                })
        } else {
            HamletApi.getRecommendWorldsByTab(tabId,
                page,
                pageSize,
                object : ResultCallback<PageModel<WorldModel>?> {
                    override fun onFailure(
                        worldModelPageModel: PageModel<WorldModel>?,
                        httpStatusCode: Int,
                        statusCode: String?
                    ) {
                        refreshLayout.finishRefresh()
                        mNoWorld.visibility = ViewGroup.VISIBLE
                    }

                    override fun onSuccess(
                        pageModel: PageModel<WorldModel>?,
                        statusCode: Int,
                        message: String?
                    ) {
                        if (pageModel?.list.isNullOrEmpty()) {
                            mNoWorld.visibility = ViewGroup.VISIBLE
                        } else {
                            mNoWorld.visibility = ViewGroup.GONE
                            adapter.worlds = pageModel.list!!.toMutableList()
                        }
                        page += pageSize

                        if (pageModel?.hasMore() == false) {
                            refreshLayout.finishRefreshWithNoMoreData()
                        } else {
                            refreshLayout.finishRefresh()
                            refreshLayout.resetNoMoreData()
                        }

                        adapter.notifyDataSetChanged()
                    }
                })
        }
    }

    /**
     * Appends the page at the current offset; unlike loadFirstPage, it does not reset the offset
     * first and never shows the empty view.
     */
    private fun loadNextPage() {
        mReachBottom.visibility = ViewGroup.GONE

        // Same endpoint split as in loadFirstPage.
        if (tabId == "world_tab_all") {
            HamletApi.getRecommendedWorlds(page,
                pageSize,
                object : ResultCallback<PageModel<WorldModel>?> {
                    override fun onFailure(
                        worldModelPageModel: PageModel<WorldModel>?,
                        httpStatusCode: Int,
                        statusCode: String?
                    ) {
                        // Failure only stops the load-more spinner; page stays put, so the next
                        // attempt retries the same offset.
                        refreshLayout.finishLoadMore()
                    }

                    override fun onSuccess(
                        pageModel: PageModel<WorldModel>?,
                        statusCode: Int,
                        message: String
                    ) {
                        // A null list adds nothing, yet page still advances below.
                        pageModel?.list?.let {
                            adapter.worlds.addAll(it)
                        }
                        page += pageSize

                        if (pageModel?.hasMore() == false) {
                            // The bottom notice appears only when the server reports no more data.
                            mReachBottom.visibility = ViewGroup.VISIBLE
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }

                        adapter.notifyDataSetChanged()
                    }
                })
        } else {
            HamletApi.getRecommendWorldsByTab(tabId,
                page,
                pageSize,
                object : ResultCallback<PageModel<WorldModel>?> {
                    override fun onFailure(
                        worldModelPageModel: PageModel<WorldModel>?,
                        httpStatusCode: Int,
                        statusCode: String?
                    ) {
                        refreshLayout.finishLoadMore()
                    }

                    override fun onSuccess(
                        pageModel: PageModel<WorldModel>?,
                        statusCode: Int,
                        message: String
                    ) {
                        pageModel?.list?.let {
                            adapter.worlds.addAll(it)
                        }
                        page += pageSize

                        if (pageModel?.hasMore() == false) {
                            mReachBottom.visibility = ViewGroup.VISIBLE
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }

                        adapter.notifyDataSetChanged()
                    }
                })
        }
    }

    /**
     * Nested, not inner, so it holds no reference to the fragment.
     */
    private class WorldClickHandler : WorldGridAdapter.OnWorldClickListener {
        override fun onItemClick(view: View, data: WorldModel) {
            WorldDetailEntranceFragment.launch(data)
        }

        override fun onMoreClick(data: WorldModel) {
            // Records the profile view before navigating to the author's profile.
            PageMonitor.getInstance().reportUserProfileView(4, data.author.id)
            ProfileNavigator.showProfile(data.author.id)
        }
    }
}
