/*
 * Shows one user's avatar creations in a three-column grid with load-more paging. refreshAvatars
 * fetches the first page when the view is created and again whenever the adapter reports a data
 * change. loadNextPage fetches later pages when the user pulls up the footer. Both share
 * pageOffset, which grows by pageSize after each successful reply, and pageGeneration, which lets
 * a new first-page request void load-more replies still in flight. An empty first page swaps the
 * grid for a placeholder, and the create-avatar prompt stays visible only when the avatars belong
 * to the signed-in user.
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
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.view.adapter.AvatarAdapter
import com.jalrofen.together.webview.HamletWebViewFragment
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class AvatarCreationsFragment() : BaseFragment() {
    // The values go in the arguments, so that the fragment the system recreates has them too.
    constructor(openId: String, parentPageName: String) : this() {
        arguments = Bundle().apply {
            putString("open_id", openId)
            putString("parent_page_name", parentPageName)
        }
    }

    /**
     * Read from the arguments on every access; the !! throws if the fragment was built with the
     * no-argument constructor and never given these keys.
     */
    private val openId: String get() = requireArguments().getString("open_id")!!
    private val parentPageName: String get() = requireArguments().getString("parent_page_name")!!
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: RefreshLayout
    lateinit var mNsvNoAvatar: NestedScrollView
    lateinit var mTvCreateAvatarMessage: TextView
    lateinit var mTvCreateAvatar: TextView
    /**
     * Offset for the next request. It grows by pageSize after each successful reply, whatever
     * number of items came back, so the offsets run 0, 10, 20.
     */
    private var pageOffset = 0L
    /**
     * Bumped by every first-page request so that load-more replies started before it are ignored.
     */
    private var pageGeneration = 0
    val avatarAdapter = AvatarAdapter()
    private val pageSize = 10

    // True when the shown avatars belong to the signed-in user
    private val isSelf: Boolean by lazy { openId == UserSession.getOpenId() }

    private fun openCreateAvatarPage(view: View) {
        PageMonitor.getInstance().reportButtonClick(130, 1, -1)
        HamletWebViewFragment.launchPage(HamletEnvironment.currentEnv.createAvatarUrl(), true, "me")
    }

    private fun loadNextPage() {
        // Captured when the request starts. If refreshAvatars runs before the reply arrives, the
        // two numbers differ, and the reply only closes the footer, so an old page is never
        // appended after the new first page.
        val generation = pageGeneration
        HamletApi.getAuthorAvatarsByOpenId(
            pageOffset,
            pageSize,
            openId,
            object : ResultCallback<PageModel<Avatar>> {
                override fun onFailure(avatarPageModel: PageModel<Avatar>?, i: Int, str: String?) {
                    if (isAdded) {
                        refreshLayout.finishLoadMore()
                    }
                }

                override fun onSuccess(avatarPageModel: PageModel<Avatar>?, i: Int, str: String?) {
                    if (isAdded && generation != pageGeneration) {
                        refreshLayout.finishLoadMore()
                    } else if (isAdded) {
                        val list = avatarPageModel?.list
                        if (!list.isNullOrEmpty()) {
                            // The adapter is changed on the view's message queue. If the view is
                            // already gone, view is null and these items are dropped, though the
                            // offset below still advances.
                            view?.post {
                                avatarAdapter.avatars.addAll(list)
                                avatarAdapter.notifyDataSetChanged()
                            }
                        }

                        // Advances even when the reply held no items.
                        pageOffset += pageSize
                        // A null model counts as "maybe more", so the footer stays active and
                        // another pull retries the same kind of request.
                        if (avatarPageModel == null || avatarPageModel.hasMore()) {
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            })
    }

    fun refreshAvatars() {
        pageOffset = 0
        // Incrementing here voids every load-more reply still pending, because each of those
        // compares its captured generation against this value.
        pageGeneration++
        HamletApi.getAuthorAvatarsByOpenId(
            pageOffset,
            pageSize,
            openId,
            object : ResultCallback<PageModel<Avatar>> {
                override fun onFailure(avatarPageModel: PageModel<Avatar>?, i: Int, str: String?) {
                    if (isAdded) {
                        // A failed first-page request shows the placeholder even if avatars were
                        // already listed.
                        mNsvNoAvatar.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                        refreshLayout.finishRefresh()
                    }
                }

                override fun onSuccess(avatarPageModel: PageModel<Avatar>?, i: Int, str: String?) {
                    if (isAdded) {
                        val list = avatarPageModel?.list
                        if (list.isNullOrEmpty()) {
                            mNsvNoAvatar.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        } else {
                            mNsvNoAvatar.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            view?.post {
                                // Replaces the list rather than appending to it, and copies into a
                                // new mutable list that addAll in loadNextPage can later grow.
                                avatarAdapter.avatars = list.toMutableList()
                                avatarAdapter.notifyDataSetChanged()
                            }
                        }

                        pageOffset += pageSize
                        if (avatarPageModel == null || avatarPageModel.hasMore()) {
                            refreshLayout.finishRefresh()
                            // Clears an earlier no-more-data state, so after a reload, paging
                            // works again even if the old list had reached its end.
                            refreshLayout.resetNoMoreData()
                        } else {
                            refreshLayout.finishRefreshWithNoMoreData()
                        }
                    }
                }
            }
        )
    }

    override fun getPageName(): String {
        // The page name sent with page reports differs for the user's own avatars and for someone
        // else's.
        return if (isSelf) "me_subject_works_avatar" else "me_object_works_avatar"
    }

    override fun getPageType(): String {
        return parentPageName
    }

    override fun getPageModule(): String {
        return "me"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_avatar_creations, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mNsvNoAvatar = view.findViewById(R.id.nsv_no_avatar)
        recyclerView = view.findViewById(R.id.rv_avatar)
        refreshLayout = view.findViewById<View>(R.id.refreshlayout) as RefreshLayout
        mTvCreateAvatarMessage = view.findViewById(R.id.tv_create_avatar_message)
        mTvCreateAvatar = view.findViewById(R.id.tv_create_avatar)
        mTvCreateAvatar.setOnClickListener { clickedView: View -> openCreateAvatarPage(clickedView) }
        // Pull-down refresh is off, which is why onRefresh below does nothing; the first page
        // comes only from calls to refreshAvatars.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        // These are static fields of ClassicsFooter, so blanking the texts applies to every
        // ClassicsFooter created afterwards in the process, not only this one.
        ClassicsFooter.REFRESH_FOOTER_FINISH = ""
        ClassicsFooter.REFRESH_FOOTER_PULLING = ""
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }
        })
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        avatarAdapter.listener = object : AvatarAdapter.AvatarListener {
            override fun onItemClick(view: View, avatar: Avatar) {
                // isSelf is passed on so the detail page knows whether the avatar is the viewer's
                // own.
                AvatarDetailFragment.startWithAvatar(avatar, isSelf)
            }

            // Any change the adapter reports causes a full reload from offset 0, which also voids
            // pending load-more replies.
            override fun onDataChanged() {
                refreshAvatars()
            }
        }
        // The topping option is offered only on the user's own avatars.
        avatarAdapter.setShowTopping(isSelf)
        recyclerView.adapter = avatarAdapter

        if (!isSelf) {
            mTvCreateAvatarMessage.visibility = View.GONE
            mTvCreateAvatar.visibility = View.GONE
        }

        // Runs on every view creation, so a view rebuilt from the back stack fetches its first
        // page again and resets the offset.
        refreshAvatars()
    }
}
