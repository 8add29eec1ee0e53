/*
 * Lists topics for picking, sharing DynamicPublishViewModel with the parent fragment so a pick
 * updates the parent's state. Topics flow from topicsLiveData into the adapter. A click calls
 * updateTopic with the position and topic, and load-more calls loadMoreTopics with a callback that
 * stops the spinner. onHiddenChanged pushes the current list back into the adapter each time the
 * fragment is hidden or shown.
 */
package com.jalrofen.together.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.binding.TopicSelectBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.adapter.TopicSelectAdapter
import com.jalrofen.together.dynamic.viewmodel.DynamicPublishViewModel
import com.jalrofen.together.util.TypefaceUtil

class TopicSelectFragment : BaseFragment() {

    private var binding: TopicSelectBinding? = null
    private val requireBinding get() = binding!!

    private val topicAdapter: TopicSelectAdapter by lazy { TopicSelectAdapter() }

    // Shared with the parent fragment
    private val viewModel: DynamicPublishViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TopicSelectBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Runs on both hide and show. A null value becomes an empty list, which the adapter
        // receives.
        topicAdapter.update(viewModel.topicsLiveData.value ?: emptyList(), true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.apply {
            titleText.typeface = TypefaceUtil.getSemiboldTypeface()
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = topicAdapter
            topicAdapter.setOnTopicClickListener { position, topic ->
                viewModel.updateTopic(position, topic)
            }

            // Pull-to-refresh is off and only paging is allowed.
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.setOnLoadMoreListener {
                // The spinner stops only when the view model invokes this callback.
                viewModel.loadMoreTopics {
                    refreshLayout.finishLoadMore()
                }
            }
        }

        viewModel.topicsLiveData.observe(viewLifecycleOwner) {
            // Null or empty lists are ignored, so the adapter keeps its previous topics, unlike
            // the onHiddenChanged path.
            if (!it.isNullOrEmpty()) {
                topicAdapter.update(it, true)
            }
        }
    }
}
