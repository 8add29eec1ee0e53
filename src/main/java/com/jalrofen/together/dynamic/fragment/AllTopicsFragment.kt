package com.jalrofen.together.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.adapter.TopicAdapter
import com.jalrofen.together.binding.ListBinding
import com.jalrofen.together.dynamic.viewmodel.TopicListViewModel
import com.jalrofen.together.fragment.BaseFragment

/** Every topic of the community, page by page; a tap opens the topic's feed. */
class AllTopicsFragment : BaseFragment() {

    private var binding: ListBinding? = null
    private val requireBinding get() = binding!!

    private val viewModel: TopicListViewModel by viewModels()
    private val adapter by lazy { TopicAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.apply {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            refreshLayout.setOnRefreshListener { viewModel.loadTopics(true) }
            refreshLayout.setOnLoadMoreListener { viewModel.loadTopics(false) }
        }
        viewModel.refreshedTopics.observe(viewLifecycleOwner) { adapter.submitTopics(it, true) }
        viewModel.topics.observe(viewLifecycleOwner) { adapter.submitTopics(it, false) }
        viewModel.hasMore.observe(viewLifecycleOwner) { requireBinding.refreshLayout.setEnableLoadMore(it) }
        viewModel.loading.observe(viewLifecycleOwner) {
            if (!it) {
                requireBinding.refreshLayout.finishRefresh()
                requireBinding.refreshLayout.finishLoadMore()
            }
        }
        viewModel.loadTopics(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
