/*
 * Shows one paged feed of dynamics for a FeedTab, kept in the fragment arguments so it is still
 * there after the system recreates the fragment. onViewCreated connects the refresh layout's
 * pull-to-refresh and load-more gestures to DynamicViewModel.loadDynamics(true) and
 * loadDynamics(false). It then observes the view model's LiveData: refreshDynamics replaces the
 * list or shows the empty view, moreDynamics appends, hasMoreState switches load-more on or off,
 * and loading turning false stops both spinners. Only the EXPLORE tab also observes and loads hot
 * topics. switchTab is called before the first loadDynamics(true).
 */
package com.jalrofen.together.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.binding.HotTopicListBinding
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.dynamicaction.adapter.DynamicFeedAdapter
import com.jalrofen.together.dynamic.viewmodel.DynamicViewModel
import com.jalrofen.together.fragment.BaseFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 通用动态列表 Fragment，按 [type] 展示社区 / 好友 / 关注流。
 */
class DynamicFeedFragment() : BaseFragment() {
    // The tab goes in the arguments, so that the fragment the system recreates has it too.
    constructor(type: FeedTab) : this() {
        arguments = Bundle().apply { putSerializable("feed_tab", type) }
    }

    /**
     * Read from the arguments on every access. It throws if the fragment has no arguments, for
     * example when only the no-arg constructor was used.
     */
    val type: FeedTab get() = requireArguments().getSerializable("feed_tab") as FeedTab

    private var _binding: HotTopicListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel: DynamicViewModel by viewModels()

    /** 列表适配器；两个展示开关由 [type] 决定。 */
    private val adapter: DynamicFeedAdapter by lazy {
        // Built once per fragment and reused when the view is recreated. FRIEND gives
        // showFollowTag=false and showFriendTag=true, FOLLOWING gives the reverse, and EXPLORE
        // gives both true.
        DynamicFeedAdapter(
            this,
            childFragmentManager,
            showFollowTag = type != FeedTab.FRIEND,
            showFriendTag = type != FeedTab.FOLLOWING,
        )
    }

    override fun getPageName(): String = when (type) {
        FeedTab.EXPLORE -> "feed_community"
        FeedTab.FOLLOWING -> "feed_following"
        FeedTab.FRIEND -> "feed_friend"
    }

    override fun getPageModule(): String = "feed"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = HotTopicListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The lazy adapter outlives the view, so it is detached from the RecyclerView before the
        // binding is dropped.
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }

        // These observers are tied to viewLifecycleOwner, so they stop at onDestroyView and
        // binding is never null inside them.
        viewModel.hasMoreState.observe(viewLifecycleOwner) { bindLoadMoreEnabled(it) }
        viewModel.loading.observe(viewLifecycleOwner) { onLoadingFinished(it) }
        viewModel.refreshDynamics.observe(viewLifecycleOwner) { showListOrEmpty(it) }
        viewModel.moreDynamics.observe(viewLifecycleOwner) { appendItems(it) }

        when (type) {
            FeedTab.EXPLORE -> observeExploreTopics()
            FeedTab.FRIEND -> loadFriendFeed()
            FeedTab.FOLLOWING -> loadFollowingFeed()
        }
        viewModel.switchTab(type)
        viewModel.loadDynamics(true)
    }

    private fun loadFollowingFeed() {
    }

    private fun loadFriendFeed() {
    }

    private fun onRefresh(it: RefreshLayout) {
        viewModel.loadDynamics(true)
        if (type == FeedTab.EXPLORE) {
            viewModel.loadTopics()
        }
    }

    private fun onLoadMore(it: RefreshLayout) {
        viewModel.loadDynamics(false)
    }

    private fun bindLoadMoreEnabled(enabled: Boolean) {
        binding.refreshLayout.setEnableLoadMore(enabled)
    }

    /**
     * Any false from loading ends both the refresh and the load-more animations, whichever one was
     * running.
     */
    private fun onLoadingFinished(loading: Boolean) {
        if (!loading) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
    }

    private fun showListOrEmpty(list: List<DynamicInfo>) {
        // An empty refresh only hides the list; setDynamics is not called, so the adapter keeps
        // its previous items.
        if (list.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyLayout.visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE
            adapter.setDynamics(list)
        }
    }

    private fun appendItems(list: List<DynamicInfo>) {
        adapter.appendDynamics(list)
    }

    fun updateDynamicItem(dynamicInfo: DynamicInfo) {
        adapter.removeDynamic(dynamicInfo)
    }

    /** 在列表顶部插入一条并滚动到顶部。*/
    fun insertDynamicAtTop(dynamicInfo: DynamicInfo) {
        adapter.insertDynamic(dynamicInfo, 0)
        // The list is forced visible because an earlier empty refresh may have hidden it behind
        // emptyLayout.
        binding.recyclerView.visibility = View.VISIBLE
        binding.emptyLayout.visibility = View.GONE
        binding.recyclerView.scrollToPosition(0)
    }

    private fun observeExploreTopics() {
        // Registered from onViewCreated, so the observer follows the current view's lifecycle.
        // onRefresh calls loadTopics again, but only for EXPLORE.
        viewModel.topics.observe(viewLifecycleOwner) { showTopics(it) }
        viewModel.loadTopics()
    }

    /** 顶部话题区域展示 Explore 热门话题。*/
    private fun showTopics(list: List<TopicInfo>) {
        binding.hotTopicView.setTopics(list)
    }

}
