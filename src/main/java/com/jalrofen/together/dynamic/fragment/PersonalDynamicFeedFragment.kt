/*
 * Shows a profile's feed of dynamics inside a parent profile fragment, taking the owner id and
 * parent page name from the fragment arguments. The fragment's own DynamicFeedViewModel loads the
 * count and the pages. Its LiveData drive the count text, the adapter contents, the load-more
 * switch and the stopping of loading indicators. A second view model, shared with the parent
 * fragment, supplies the self flag and the block state, which decide whether the list or
 * listContainer is shown. Pull-to-refresh stays off, and load-more is on only while hasMore is
 * true.
 */
package com.jalrofen.together.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.R
import com.jalrofen.together.binding.ListBinding
import com.jalrofen.together.dynamicaction.adapter.DynamicFeedAdapter
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.viewmodel.DynamicFeedViewModel
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.profile.viewmodels.AboutMeViewModel
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout

class PersonalDynamicFeedFragment : BaseFragment() {

    /**
     * Set in onCreateView; requireBinding dereferences it, so view access before then throws.
     */
    private var binding: ListBinding? = null

    private val dynamicFeedViewModel: DynamicFeedViewModel by viewModels()
    /**
     * Scoped to the parent fragment so both share one instance; resolving it throws if this
     * fragment has no parent fragment.
     */
    private val profileViewModel: AboutMeViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Created on first use in onViewCreated and held by the fragment, so the same adapter is
     * reused if the view is recreated.
     */
    private val adapter: DynamicFeedAdapter by lazy {
        DynamicFeedAdapter(
            this,
            childFragmentManager
        )
    }
    private var parentPageName: String = ""

    override fun getPageName(): String {
        return if (dynamicFeedViewModel.isOwner) "me_subject_dynamic" else "me_object_dynamic"
    }

    override fun getPageType(): String {
        return parentPageName
    }

    override fun getPageModule(): String {
        return "feed"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListBinding.inflate(inflater, container, false)

        // A missing open_id becomes an empty string before it reaches the view model.
        val openId = arguments?.getString("open_id") ?: ""
        dynamicFeedViewModel.setOwnerId(openId)
        parentPageName = arguments?.getString("parent_page_name") ?: ""

        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = requireBinding()

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // Both gestures start disabled; the hasMore observer later turns load-more on.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setEnableLoadMore(false)

        // Load-more calls onRefresh, which forwards to refreshDynamics and ignores the
        // RefreshLayout argument.
        binding.refreshLayout.setOnLoadMoreListener { onRefresh(it) }

        dynamicFeedViewModel.totalCount.observe(viewLifecycleOwner) { showCount(it) }
        dynamicFeedViewModel.refreshList.observe(viewLifecycleOwner) { updateList(it) }
        dynamicFeedViewModel.moreList.observe(viewLifecycleOwner) { appendList(it) }
        dynamicFeedViewModel.hasMore.observe(viewLifecycleOwner) { refresh ->
            requireBinding().refreshLayout.setEnableLoadMore(
                refresh
            )
        }
        // When loading ends, whichever indicator is running is stopped; a true value changes
        // nothing.
        dynamicFeedViewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading) {
                requireBinding().refreshLayout.let { refreshLayout ->
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh()
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadMore()
                    }
                }
            }
        }
        // Hide the feed when either side has blocked the other
        profileViewModel.interactionLiveData.observe(viewLifecycleOwner) { interaction ->
            if (interaction?.blocked == true || interaction?.blockMe == true) {
                requireBinding().refreshLayout.visibility = View.GONE
                requireBinding().phoneNumberText.visibility = View.GONE
                // The block only hides views; updateList checks the same block state, so a later
                // refreshList emission keeps the list hidden.
                requireBinding().listContainer.visibility = View.VISIBLE
            }
        }

        dynamicFeedViewModel.loadTotalCount()
        // The observers are already attached, so the count and first list results reach showCount
        // and updateList.
        dynamicFeedViewModel.loadDynamics(true)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        dynamicFeedViewModel.refreshDynamics()
    }

    private fun showCount(count: Int) {
        // The count appears only on another user's profile with at least one dynamic; count 0 or
        // the viewer's own profile hides it.
        if (count > 0 && !profileViewModel.isSelf) {
            requireBinding().phoneNumberText.visibility = View.VISIBLE
            requireBinding().phoneNumberText.text = StarlingUtil.getContextStringWithArgs(
                context,
                R.string.dynamics_amount,
                mapOf("amount" to count)
            )
            requireBinding().phoneNumberText.typeface = TypefaceUtil.getSemiboldTypeface()
        } else {
            requireBinding().phoneNumberText.visibility = View.GONE
        }
    }

    private fun updateList(dynamics: List<DynamicInfo>) {
        val interaction = profileViewModel.interactionLiveData.value
        // All four conditions must hold to show the list; an empty list, the viewer's own profile
        // or a block in either direction shows listContainer instead, and the adapter keeps its
        // old data.
        if (dynamics.isNotEmpty() && !profileViewModel.isSelf &&
            interaction?.blocked != true && interaction?.blockMe != true
        ) {
            requireBinding().refreshLayout.visibility = View.VISIBLE
            requireBinding().listContainer.visibility = View.GONE
            adapter.setDynamics(dynamics)
        } else {
            requireBinding().refreshLayout.visibility = View.GONE
            requireBinding().listContainer.visibility = View.VISIBLE
        }
    }

    private fun appendList(dynamics: List<DynamicInfo>) {
        // Appends with no visibility or block check; what is shown is still decided by updateList
        // and the block observer.
        adapter.appendDynamics(dynamics)
    }

    /**
     * Throws NullPointerException while binding is unset.
     */
    private fun requireBinding() = binding!!
}
