/*
 * Shows one topic's dynamics in a refreshable list, fed by a view model owned by this fragment.
 * onCreateView reads the order type and topic id from the arguments and passes them to the view
 * model, so both are set before onViewCreated starts the first full load. LiveData observers then
 * send refreshed items to replace the adapter's contents and appended items to extend them. They
 * also use the loading state to stop the spinners and hasMore to toggle load-more. Callers can
 * also change the adapter directly through addDynamicAtTop and updateDynamic.
 */
package com.jalrofen.together.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.binding.TopicFeedBinding
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.dynamicaction.adapter.DynamicFeedAdapter
import com.jalrofen.together.dynamic.viewmodel.DynamicListViewModel

class TopicFeedFragment : BaseFragment() {

    private var binding: TopicFeedBinding? = null
    /**
     * Throws if read before onCreateView assigns the binding.
     */
    private val requireBinding get() = binding!!

    private val viewModel: DynamicListViewModel by viewModels()
    /**
     * Lazy and held by the fragment, so the same adapter is reused when the view is recreated.
     */
    private val adapter by lazy {
        DynamicFeedAdapter(this, childFragmentManager)
    }

    /**
     * Reads the binding, so it only works while the view exists. The list is shown because the
     * empty view may have been visible, and scrolling to 0 brings the new item into sight.
     */
    fun addDynamicAtTop(dynamicInfo: DynamicInfo) {
        adapter.insertDynamic(dynamicInfo, 0)
        requireBinding.emptyView.visibility = View.GONE
        requireBinding.refreshLayout.visibility = View.VISIBLE
        requireBinding.recyclerView
            .scrollToPosition(0)
    }

    /**
     * Only removes the given dynamic from the adapter and never touches the binding.
     */
    fun updateDynamic(dynamicInfo: DynamicInfo) {
        adapter.removeDynamic(dynamicInfo)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TopicFeedBinding.inflate(inflater, container, false)

        // A missing "order_type" falls back to "popular", and a missing "topic_id" falls back to
        // an empty string.
        val orderType = arguments?.getString("order_type") ?: "popular"
        viewModel.setListType(orderType)

        val topicId = arguments?.getString("topic_id") ?: ""
        viewModel.setTopicId(topicId)

        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.apply {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter

            refreshLayout.setEnableRefresh(true)
            // Load-more starts off and is enabled later only by the hasMore observer.
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setOnRefreshListener {
                viewModel.loadItems(true)
            }
            refreshLayout.setOnLoadMoreListener {
                viewModel.loadItems()
            }
        }

        // Uses the same true flag as pull-to-refresh, while load-more calls loadItems with no
        // argument.
        viewModel.loadItems(true)

        viewModel.refreshedItems.observe(viewLifecycleOwner) { items ->
            if (items.isNullOrEmpty()) {
                requireBinding.emptyView.visibility = View.VISIBLE
                requireBinding.refreshLayout.visibility = View.GONE
            } else {
                requireBinding.emptyView.visibility = View.GONE
                requireBinding.refreshLayout.visibility = View.VISIBLE
                adapter.setDynamics(items)
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // Both indicators are finished because the observer cannot tell which action started
            // the load.
            if (!it) {
                requireBinding.refreshLayout.finishRefresh()
                requireBinding.refreshLayout.finishLoadMore()
            }
        }

        viewModel.hasMore.observe(viewLifecycleOwner) {
            requireBinding.refreshLayout.setEnableLoadMore(it)
        }

        viewModel.appendedItems.observe(viewLifecycleOwner) { items ->
            adapter.appendDynamics(items)
        }
    }
}
