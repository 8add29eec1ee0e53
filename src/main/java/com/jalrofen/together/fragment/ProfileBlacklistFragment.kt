/*
 * Shows a paged list of blocked users with pull-to-refresh and load-more, and lets the user
 * unblock someone or open their profile. Every onResume and every pull-to-refresh calls
 * reloadList, which fetches from offset 0 and replaces the adapter's users; every load-more
 * gesture calls loadMore, which fetches from pageIndex and appends. Both share pageIndex:
 * reloadList resets it to 0, and each successful response advances it by pageSize. Views are bound
 * in onViewCreated, and the list callbacks touch them only while the fragment is added.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.ttgame.main.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.model.BlockedUser
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.session.UserManager
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.view.adapter.BlockedUserAdapter
import com.jalrofen.together.view.dialog.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ProfileBlacklistFragment : BaseFragment() {
    /**
     * This is an item offset, not a page number. With pageSize 10 it goes 0, 10, 20 as pages
     * arrive.
     */
    private var pageIndex = 0
    private val pageSize = 10

    /**
     * Created once with the fragment. reloadList replaces its users and loadMore appends to them.
     */
    val adapter: BlockedUserAdapter = BlockedUserAdapter()

    private fun reloadList() {
        pageIndex = 0

        // Requests offset 0 directly rather than reading pageIndex, so a refresh always starts
        // from the first page.
        HamletApi.getBlockedUsers(0, pageSize, object : ResultCallback<PageModel<BlockedUser>?> {
            override fun onSuccess(model: PageModel<BlockedUser>?, code: Int, message: String) {
                // A callback can arrive after the fragment is detached. In that case it returns
                // before touching the lateinit views or refreshLayout.
                if (!isAdded) {
                    return
                }
                val list = model?.list
                // A null or empty list shows the empty-state view and disables load-more, leaving
                // only pull-to-refresh.
                if (list.isNullOrEmpty()) {
                    mNoBlacklist.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    refreshLayout.setEnableLoadMore(false)
                } else {
                    mNoBlacklist.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    refreshLayout.setEnableLoadMore(true)

                    // Posted to the view's queue. If the view is already gone, view is null and
                    // this update is dropped.
                    view?.post {
                        adapter.users = list.toMutableList()
                        adapter.notifyDataSetChanged()
                    }
                }

                // After the first page, pageIndex becomes 10, so the next loadMore asks for offset
                // 10.
                pageIndex += pageSize

                // A null model takes the else branch. That branch also clears any no-more-data
                // state left by an earlier load-more.
                if (model != null && !model.hasMore()) {
                    refreshLayout.finishRefreshWithNoMoreData()
                } else {
                    refreshLayout.finishRefresh()
                    refreshLayout.resetNoMoreData()
                }
            }

            // Any failure hides the list behind the empty-state view, whatever was shown before.
            override fun onFailure(model: PageModel<BlockedUser>?, code: Int, message: String?) {
                if (!isAdded) {
                    return
                }
                mNoBlacklist.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                refreshLayout.setEnableLoadMore(false)
                refreshLayout.finishRefresh()
            }
        })

    }

    /**
     * Depends on pageIndex as left by reloadList and earlier loadMore calls. Load-more is only
     * enabled after a non-empty first page.
     */
    private fun loadMore() {
        HamletApi.getBlockedUsers(pageIndex, pageSize, object : ResultCallback<PageModel<BlockedUser>?> {
            override fun onSuccess(model: PageModel<BlockedUser>?, code: Int, message: String) {
                if (!isAdded) {
                    return
                }
                val list = model?.list

                if (list != null) {
                    view?.post {
                        adapter.users.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                }
                pageIndex += pageSize

                // Once hasMore is false, the layout stops offering load-more until reloadList
                // calls resetNoMoreData.
                if (model != null && !model.hasMore()) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                }
            }

            // Failure leaves pageIndex unchanged, so the next load-more retries the same offset.
            override fun onFailure(model: PageModel<BlockedUser>?, code: Int, message: String?) {
                if (!isAdded) {
                    return
                }
                refreshLayout.finishLoadMore()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(2131493067, container, false)
    }


    /**
     * Returning to this fragment, for example after opening a profile, refetches the list from the
     * start.
     */
    override fun onResume() {
        super.onResume()
        reloadList()
    }

    /**
     * Built in onViewCreated only when a context exists. Callers use safe calls, so a null dialog
     * is simply skipped.
     */
    var loadingDialog: LoadingDialog? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mHeadBack = view.findViewById(R.id.iv_header_back)
        mTitle = view.findViewById(R.id.tv_title)
        recyclerView = view.findViewById(R.id.rv_blacklist)
        refreshLayout = view.findViewById(R.id.refreshlayout)
        mNoBlacklist = view.findViewById(R.id.ll_no_blacklist)

        mTitle.text = getString(2131888297)

        loadingDialog = context?.let { LoadingDialog(it) }

        // Inside a Unity activity, back navigation goes through NavigationUtil; otherwise the
        // whole hosting activity is finished.
        mHeadBack.setOnClickListener {
            if (FragmentNavigator.isInUnityActivity(this)) {
                NavigationUtil.goBack(this)
            } else {
                activity?.finish()
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                reloadList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })

        val layoutManager = LinearLayoutManager(context)
        recyclerView.setLayoutManager(layoutManager)

        adapter.setClickListener(object : BlockedUserAdapter.BlockedUserListener {
            override fun onUnblock(data: BlockedUser) {
                // The dialog stays up until either unblock callback dismisses it.
                loadingDialog?.show()

                UserManager.unblockUser(data.openid, object : ResultCallback<Any?> {
                    override fun onSuccess(data: Any?, code: Int, message: String) {
                        loadingDialog?.dismiss()
                        ToastUtil.showToast(StarlingUtil.getContextString(context, 2131888314))

                        reloadList()
                    }

                    override fun onFailure(data: Any?, code: Int, message: String) {
                        loadingDialog?.dismiss()
                        // A failure that still carries a success code shows the server's message;
                        // any other code shows a generic error toast.
                        if (CommonUtil.isSuccessCode(code)) {
                            ToastUtil.showToast(message)
                        } else {
                            ToastUtil.showErrorToast(activity)
                        }
                    }
                })
            }

            override fun onProfileClick(data: BlockedUser) {
                PageMonitor.getInstance().reportUserProfileView(4, data.openid)

                ProfileNavigator.showProfile(data.openid)
            }
        })
        recyclerView.setAdapter(adapter)
    }

    /**
     * These views are assigned in onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHeadBack: ImageView

    lateinit var mTitle: TextView

    lateinit var recyclerView: RecyclerView

    lateinit var refreshLayout: SmartRefreshLayout

    lateinit var mNoBlacklist: View
}
