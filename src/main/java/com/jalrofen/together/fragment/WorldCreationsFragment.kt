/*
 * Shows a two-column grid of the worlds authored by one user, fetched from HamletApi ten at a
 * time, and shows an empty-state panel when the first page is empty or fails. onViewCreated finds
 * the views, sets up the load-more footer and the adapter, then calls requestFirstPage.
 * requestFirstPage replaces the list and requestMoreWorks appends to it, and both advance
 * pageIndex by pageSize. pageGeneration is shared between the two requests, so a load-more reply
 * that arrives after a newer first-page request is dropped. When the viewed user is the session
 * user, items can be stuck, and a stick change reloads the first page.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.model.WorldCreationsData
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.view.adapter.WorldListAdapter
import com.jalrofen.together.webview.HamletWebViewFragment
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class WorldCreationsFragment() : BaseFragment() {
    // The values go in the arguments, so that the fragment the system recreates has them too.
    constructor(openId: String, parentPageName: String) : this() {
        arguments = Bundle().apply {
            putString("open_id", openId)
            putString("parent_page_name", parentPageName)
        }
    }

    /**
     * Read again on each access; requireArguments throws if the fragment was built with the
     * no-argument constructor and no Bundle was set.
     */
    private val openId: String get() = requireArguments().getString("open_id")!!
    private val parentPageName: String get() = requireArguments().getString("parent_page_name")!!

    override fun getPageModule(): String {
        return "me"
    }

    override fun getPageType(): String {
       return parentPageName
    }

    override fun getPageName(): String {
       // isSelf is fixed on its first use, so the page name it picks never changes for this
       // instance.
       return  if (isSelf) "me_subject_works_world" else "me_object_works_world"
    }

    /**
     * Computed once, on first use, from the session openId at that moment.
     */
    private val isSelf by lazy { openId == UserSession.getOpenId() }

    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var mNsvNoWorld: NestedScrollView
    lateinit var mTvCreateWorldMessage: TextView
    lateinit var mTvCreateWorld: TextView

    /**
     * Holds an item offset, not a page number: it is 0 for the first request, then 10, then 20.
     */
    private var pageIndex = 0
    /**
     * Bumped by every first-page request so that load-more replies started before it are ignored.
     */
    private var pageGeneration = 0
    val adapter = WorldListAdapter()
    private val pageSize  = 10

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return  inflater.inflate(R.layout.fragment_world_creations, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rv_world)
           refreshLayout = view.findViewById(R.id.refreshlayout)
        mNsvNoWorld = view.findViewById(R.id.nsv_no_world)
        mTvCreateWorldMessage = view.findViewById(R.id.tv_create_world_message)
        mTvCreateWorld = view.findViewById(R.id.tv_create_world)

        mTvCreateWorld.setOnClickListener { onCreateWorldClick(it) }

        // Pull-to-refresh is off, so onRefresh below stays empty and only the load-more gesture
        // starts requests.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        // These texts are assigned on the ClassicsFooter class, so they reach every ClassicsFooter
        // created afterwards, not only this one.
        ClassicsFooter.REFRESH_FOOTER_FINISH = ""
        ClassicsFooter.REFRESH_FOOTER_PULLING = ""
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestMoreWorks()
            }
        })

        val layoutManager = GridLayoutManager(context, 2)
        recyclerView.setLayoutManager(layoutManager)

        adapter.listener = object : WorldListAdapter.ItemListener {

            override fun onItemClick(view: View, data: WorldModel) {

                WorldDetailEntranceFragment.launch(data)

            }

            // Reloads from offset 0, so the new stick order replaces every page loaded so far.
            override fun onStickChanged() {
                requestFirstPage()
            }
        }
        // Only the owner's own grid lets items be stuck.
        adapter.stickable = isSelf
        recyclerView.adapter = adapter

        if (isSelf) {
            requestFirstPage()

        } else {
            // Viewers of another user's works do not see the create-world prompt, but the list
            // loads the same way.
            mTvCreateWorldMessage.visibility = View.GONE
            mTvCreateWorld.visibility = View.GONE
            requestFirstPage()


        }

    }

    private fun onCreateWorldClick(view: View) {
        PageMonitor.getInstance().reportButtonClick(
            130,
            1,
            -1
        )
        HamletWebViewFragment.launchPage(
            HamletEnvironment.UrlConfig.getDefaultEnv(),
            true,
            "me"
        )
    }


    fun requestFirstPage() {
        pageIndex = 0
        // Bumped before the request goes out, so any load-more already in flight finds a stale
        // generation when it returns.
        pageGeneration++
        HamletApi.getAuthorWorlds(pageIndex, pageSize, openId, 61, object :  ResultCallback<WorldCreationsData>{
            override fun onSuccess(data: WorldCreationsData?, code: Int, message: String) {
                // A reply can arrive after the fragment has left its activity; then no view or
                // footer state is touched.
                if (!isAdded) {
                    return
                }

                val newWorlds = data?.list
                if (newWorlds != null && newWorlds.isNotEmpty()) {
                    mNsvNoWorld.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // The visibility changes happen now, but the list swap runs on a later pass of
                    // the view's message queue. If view is null, the list is not replaced.
                    view?.post(Runnable { replaceWorks(newWorlds, data) })

                } else {
                    mNsvNoWorld.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }

                // The offset advances even for an empty page, so the next load-more asks for items
                // 10 to 19.
                pageIndex += pageSize
                // A null reply takes the else branch, which resets the no-more-data state so that
                // the footer can still load.
                if (data != null && !data.hasMore()) {
                    refreshLayout.finishRefreshWithNoMoreData()
                } else {
                    refreshLayout.finishRefresh()
                    refreshLayout.resetNoMoreData()
                }

            }

            override fun onFailure(data: WorldCreationsData?, code: Int, message: String?) {
                if (!isAdded) {
                    return
                }

                // pageIndex was already reset to 0, so a later load-more starts again from the
                // first page offset.
                mNsvNoWorld.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                // 刷新失败
                refreshLayout.finishRefresh()
            }
        })
    }

    private fun replaceWorks(list: List<WorldModel>, data: WorldCreationsData?) {
        // The list is copied into a mutable list because appendWorks later adds to adapter.worlds
        // in place.
        adapter.worlds = list.toMutableList()

        if (data?.author_topped != null) {
           // Entries are merged into the stick states, so keys from earlier loads stay unless this
           // reply overwrites them.
           adapter.stickStates.putAll(data.author_topped)
        }

        adapter.notifyDataSetChanged()
    }

    private fun requestMoreWorks() {
        // Example: a load-more starts at generation 1, then a stick change bumps the generation to
        // 2, so the reply is dropped.
        val generation = pageGeneration
        HamletApi.getAuthorWorlds(pageIndex, pageSize, openId, 61,  object : ResultCallback<WorldCreationsData> {

            override fun onSuccess(data: WorldCreationsData?, code: Int, message: String) {
                if (!isAdded) {
                    return
                }
                // A stale reply only stops the footer animation; pageIndex and the list stay as
                // the newer first page left them.
                if (generation != pageGeneration) {
                    refreshLayout.finishLoadMore()
                    return
                }

                val newWorlds = data?.list
                if (newWorlds != null && newWorlds.isNotEmpty()) {
                    view?.post(Runnable { appendWorks(newWorlds, data) })
                }

                pageIndex += pageSize
                // A null reply counts as "maybe more", the same rule the first-page request uses.
                if (data == null || data.hasMore()) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onFailure(data: WorldCreationsData?, code: Int, message: String?) {
                if (!isAdded) {
                    return
                }
                // 加载失败
                refreshLayout.finishLoadMore()
            }
        })
    }

    private fun appendWorks(list: List<WorldModel>, data: WorldCreationsData?) {
        // Depends on replaceWorks having installed a mutable list first; notifyDataSetChanged then
        // rebinds the whole grid.
        adapter.worlds.addAll(list)

        if (data?.author_topped != null) {
            adapter.stickStates.putAll(data.author_topped)
        }

        adapter.notifyDataSetChanged()
    }
    
}
