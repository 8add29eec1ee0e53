/*
 * Shows a pull-to-refresh list of DynamicMessageInfo items backed by MyDynamicViewModel.
 * onViewCreated wires the list and the refresh gestures, registers the LiveData observers, and
 * only then starts the first loadItems(true), so the first result already has a handler. Results
 * from refreshItems and moreItems both go to the adapter, and refreshItems also switches between
 * the list and the empty view. The loading and hasMore values drive the refresh layout's spinners
 * and whether load-more is allowed.
 */
package com.jalrofen.together.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.binding.RefreshListBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.adapter.MessageAdapter
import com.jalrofen.together.dynamic.viewmodel.MyDynamicViewModel
import com.jalrofen.together.dynamic.repository.DynamicMessageInfo
import com.jalrofen.together.util.TypefaceUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout

class DynamicMessageFragment : BaseFragment() {

    private var binding: RefreshListBinding? = null
    /**
     * Throws if used before onCreateView has set binding.
     */
    private val requireBinding get() = binding!!

    private val adapter: MessageAdapter by lazy {
        MessageAdapter(childFragmentManager)
    }

    private val viewModel: MyDynamicViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RefreshListBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.apply {
            tvTitle.typeface = TypefaceUtil.getSemiboldTypeface()
            secondText.typeface = TypefaceUtil.getSemiboldTypeface()
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            image.setOnClickListener(::openGameMenu)
            // Load-more starts off and is only turned on when hasMore emits true.
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setOnLoadMoreListener(::onRefresh)
            refreshLayout.setOnRefreshListener(::onLoadMore)
        }

        // Observers are tied to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.refreshItems.observe(viewLifecycleOwner, ::onMessagesUpdated)
        viewModel.moreItems.observe(viewLifecycleOwner, ::onHistoryUpdated)
        viewModel.loading.observe(viewLifecycleOwner, ::onLoadingChanged)
        viewModel.hasMore.observe(viewLifecycleOwner, ::onLoadMoreEnabledChanged)

        viewModel.loadItems(true)
    }

    private fun openGameMenu(view: View) {
        NavigationUtil.goBack(this)
    }

    /**
     * Both gesture handlers load only when loading is exactly false, so a null loading value
     * blocks loading just like true. The load-more gesture lands here and uses loadItems' default
     * argument, while the pull gesture passes true.
     */
    private fun onRefresh(event: RefreshLayout) {
        if (viewModel.loading.value == false) {
            viewModel.loadItems()
        }
    }

    private fun onLoadMore(event: RefreshLayout) {
        if (viewModel.loading.value == false) {
            viewModel.loadItems(true)
        }
    }

    private fun onMessagesUpdated(it: List<DynamicMessageInfo>) {
        // An empty refresh result hides the list and shows container instead; the adapter is not
        // given the empty list.
        if (it.isNotEmpty()) {
            requireBinding.container.visibility = View.GONE
            requireBinding.refreshLayout.visibility = View.VISIBLE
            adapter.setMessages(it, true)
        } else {
            requireBinding.refreshLayout.visibility = View.GONE
            requireBinding.container.visibility = View.VISIBLE
        }
        // Called after every refresh result, whether or not it was empty.
        viewModel.prepareRepository()
    }

    private fun onHistoryUpdated(it: List<DynamicMessageInfo>) {
        adapter.setMessages(it)
    }

    private fun onLoadingChanged(it: Boolean) {
        // Only the transition to not-loading matters; a true value leaves the spinners running.
        if (!it) {
            // Stop whichever refresh or load-more animation is still running
            if (requireBinding.refreshLayout.isRefreshing()) {
                requireBinding.refreshLayout.finishRefresh()
            }
            if (requireBinding.refreshLayout.isLoading()) {
                requireBinding.refreshLayout.finishLoadMore()
            }
        }
    }

    private fun onLoadMoreEnabledChanged(it: Boolean) {
        requireBinding.refreshLayout.setEnableLoadMore(it)
    }
}
