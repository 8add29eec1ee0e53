/*
 * A user search screen that shows a paged list of recommended users and switches the same list and
 * adapter to paged search results once text is entered. Typing posts a debounced runnable on the
 * main handler that calls the subclass's searchUsers. Pull-to-refresh and load-more are routed to
 * the search loaders or the recommendation loaders by the searching flag. Each callback replaces
 * or extends searchList or recommendList, hands it to the adapter, and stops the refresh layout's
 * spinner, marking no more data when the page reports none. Subclasses supply the title, hint,
 * adapter and loaders, and the delete button returns the screen to the kept recommendations.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.Constants
import com.jalrofen.together.R
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.model.FriendRecommendModel
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.ThreadUtil
import com.jalrofen.together.view.adapter.FriendRecommendAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

abstract class BaseSearchUserFragment :
    BaseFragment(),
    View.OnClickListener,
    OnRefreshLoadMoreListener,
    TextWatcher {

    /**
     * Reset to 0 only in searchRunnable; each non-empty first-page reply adds pageSize, so a first
     * search page moves it from 0 to 20, while load-more replies leave it unchanged.
     */
    var pageIndex: Int = 0

    /**
     * Read from the arguments in onViewCreated, with "" when the key is absent; it stays null if
     * the fragment has no arguments.
     */
    var keyword: String? = null
        private set

    /**
     * When this argument is not blank, onViewCreated fills the field with it and starts a search
     * at once.
     */
    private var initialText: String? = null

    lateinit var searchText: EditText
    private lateinit var searchDelete: ImageView
    lateinit var title: TextView
    private lateinit var backButton: ImageView
    private lateinit var userList: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var noBodyLayout: LinearLayout
    lateinit var searchLayout: RelativeLayout

    /**
     * Set to true when the field gets text, and set to false only by the delete button; it selects
     * the loaders for refresh and load-more and lets late search replies be dropped.
     */
    private var searching = false

    val pageSize = 20

    /**
     * Both lists are kept so the delete button can show recommendations again without reloading
     * them; the adapter always gets whichever list is current.
     */
    var recommendList: MutableList<FriendRecommendModel> = mutableListOf()

    var searchList: MutableList<FriendRecommendModel> = mutableListOf()

    /**
     * Runs during construction, so a subclass's createAdapter executes before that subclass's own
     * property initializers and cannot depend on them.
     */
    val adapter: FriendRecommendAdapter = createAdapter()

    /**
     * All posted search runnables run on the main thread, so they may touch views directly.
     */
    private val handler = ThreadUtil.getMainHandler()

    abstract val titleRes: Int

    abstract val searchHint: Int

    /**
     * The default body never calls the callback.
     */
    open fun loadRecommendUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {

    }

    abstract fun searchUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>)

    /**
     * Used by onLoadMore in search mode; replies are appended to searchList rather than replacing
     * it.
     */
    abstract fun loadMoreSearchUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>)

    open fun loadMoreRecommendUsers(callback: ResultCallback<PageModel<FriendRecommendModel>>) {

    }

    /**
     * A pending run becomes a no-op if the field was cleared after it was posted, because it
     * checks the text again before calling searchUsers.
     */
    private val searchRunnable = Runnable {
        if (searchText.text.isNullOrEmpty()) return@Runnable
        pageIndex = 0
        searchUsers(object : ResultCallback<PageModel<FriendRecommendModel>> {
            // The adapter keeps its previous rows; only the empty view is shown over them.
            override fun onFailure(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                refreshLayout.finishRefresh()
                noBodyLayout.visibility = View.VISIBLE
            }

            override fun onSuccess(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                // A reply can arrive after the fragment has been detached or after the delete
                // button ended the search; then the views are left untouched.
                if (context == null || !searching) {
                    return
                }
                // A non-empty page replaces searchList with a copy owned by the fragment; a null
                // or empty page clears the adapter and shows the empty view.
                if ((data != null) && data.list?.isNotEmpty() == true) {
                    searchList = data.list!!.toMutableList()
                    adapter.setData(searchList)
                    noBodyLayout.visibility = View.GONE
                    pageIndex += pageSize
                } else {
                    adapter.setData(listOf())
                    noBodyLayout.visibility = View.VISIBLE
                }
                // A null page or hasMore() false disables load-more until a later refresh finishes
                // normally.
                if ((data != null) && data.hasMore()) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishRefreshWithNoMoreData()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.base_search_user_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentArgs = arguments
        if (currentArgs != null) {
            // The "" default is used only when the key is missing from the bundle.
            keyword = currentArgs.getString(Constants.friendOpenIdKey, "")
            initialText = currentArgs.getString(FriendFragment.ARG_NET_SEARCH_FRIEND, "")
        }
        searchText = view.findViewById(R.id.friend_recommend_search_edit)
        searchLayout = view.findViewById(R.id.friend_recommend_search_layout)
        searchDelete = view.findViewById(R.id.friend_recommend_search_delete)
        searchDelete.setOnClickListener(this)
        title = view.findViewById(R.id.friend_recommend_title_tv)
        backButton = view.findViewById(R.id.friend_recommend_title_cancel)
        backButton.setOnClickListener(this)
        title.setText(titleRes)
        searchText.setHint(searchHint)
        searchText.addTextChangedListener(this)
        searchText.setOnFocusChangeListener { v, b ->
            onSearchFocusChange(v, b)
        }

        refreshLayout = view.findViewById(R.id.friend_recommend_refresh_layout)
        refreshLayout.setOnRefreshLoadMoreListener(this)

        userList = view.findViewById(R.id.friend_recommend_recycle)
        userList.layoutManager = LinearLayoutManager(context)
        userList.adapter = adapter

        noBodyLayout = view.findViewById(R.id.friend_recommend_no_body_layout)
        // setText triggers afterTextChanged, which posts the runnable with a 100 ms delay;
        // removing it and posting again runs a single search without that delay.
        if (initialText?.isNotBlank() == true) {
            searching = true
            searchText.setText(initialText)
            handler.removeCallbacks(searchRunnable)
            handler.post(searchRunnable)
        }
    }

    abstract fun createAdapter(): FriendRecommendAdapter

    /**
     * Gaining focus reports scene 3 through FriendFragment; losing focus reports nothing.
     */
    private fun onSearchFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FriendFragment.reportSearchScene(3)
        }
    }

    // Pull to refresh: reloads the first page of the search results or of the recommendations
    override fun onRefresh(layout: RefreshLayout) {
        if (searching) {
            searchUsers(object : ResultCallback<PageModel<FriendRecommendModel>> {
                override fun onFailure(data: PageModel<FriendRecommendModel>?, code: Int,
                                       msg: String?) {
                    refreshLayout.finishRefresh()
                    noBodyLayout.visibility = View.VISIBLE
                }

                override fun onSuccess(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                    if (context == null) {
                        return
                    }
                    // If the delete button ended the search while this request was pending, only
                    // the spinner is stopped and the recommendations that the delete button
                    // restored stay on screen.
                    if (!searching) {
                        refreshLayout.finishRefresh()
                        return
                    }
                    if ((data != null) && data.list?.isNotEmpty() == true) {
                        // Replacing rather than appending makes a refresh show only the first page
                        // again.
                        searchList = data.list!!.toMutableList()
                        adapter.setData(searchList)
                        noBodyLayout.visibility = View.GONE
                        pageIndex += pageSize
                    } else {
                        adapter.setData(listOf())
                        noBodyLayout.visibility = View.VISIBLE
                    }
                    if ((data != null) && data.hasMore()) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData()
                    }
                }
            })
        }else{
            loadRecommendUsers(object : ResultCallback<PageModel<FriendRecommendModel>> {
                override fun onFailure(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                    refreshLayout.finishRefresh()
                    noBodyLayout.visibility = View.VISIBLE
                }

                override fun onSuccess(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                    if (context == null) {
                        return
                    }
                    if ((data != null) && data.list?.isNotEmpty() == true) {
                        // A copy is stored so that later load-more replies append to a list the
                        // fragment owns.
                        recommendList = data.list!!.toMutableList()
                        adapter.setData(recommendList)
                        noBodyLayout.visibility = View.GONE
                        pageIndex += pageSize
                    } else {
                        adapter.setData(listOf())
                        noBodyLayout.visibility = View.VISIBLE
                    }
                    if ((data != null) && data.hasMore()) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData()
                    }
                }
            })
        }
    }

    // Load more: appends the next page to the search results or to the recommendations
    override fun onLoadMore(layout: RefreshLayout) {
        if (searching) {
            loadMoreSearchUsers(object : ResultCallback<PageModel<FriendRecommendModel>> {
                // On failure the current rows and the empty view stay as they are; only the
                // load-more spinner is stopped.
                override fun onFailure(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                    refreshLayout.finishLoadMore()
                }

                override fun onSuccess(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                    if (context == null) {
                        return
                    }
                    if (!searching) {
                        refreshLayout.finishLoadMore()
                        return
                    }
                    // Appending keeps earlier pages: 20 rows plus a 20-row page gives the adapter
                    // 40 rows, and an empty page leaves the rows unchanged.
                    if ((data != null) && data.list?.isNotEmpty() == true) {
                        searchList.addAll(data.list!!)
                        adapter.setData(searchList)
                    }
                    // A null page or hasMore() false stops further load-more calls.
                    if ((data != null) && data.hasMore()) {
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            })
        } else {
            loadMoreRecommendUsers(object : ResultCallback<PageModel<FriendRecommendModel>> {
                override fun onFailure(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                    refreshLayout.finishLoadMore()
                }

                override fun onSuccess(data: PageModel<FriendRecommendModel>?, code: Int, msg: String?) {
                    if (context == null) {
                        return
                    }
                    // Same append rule as search mode, applied to recommendList.
                    if ((data != null) && data.list?.isNotEmpty() == true) {
                        recommendList.addAll(data.list!!)
                        adapter.setData(recommendList)
                    }
                    if ((data != null) && data.hasMore()) {
                        refreshLayout.finishLoadMore()
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            })
        }
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Clearing the field does not leave search mode or hide the delete button; only the delete
     * button does that.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!s.isNullOrEmpty()) {
            searching = true
            searchDelete.visibility = View.VISIBLE
            // Debounce the search while typing
            handler.removeCallbacks(searchRunnable)
            handler.postDelayed(searchRunnable, 100)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Leaves the screen through NavigationUtil.
            R.id.friend_recommend_title_cancel -> NavigationUtil.goBack(this)
            R.id.friend_recommend_search_delete -> {
                searchDelete.visibility = View.GONE
                // Cleared before setText so that search replies still in flight are discarded;
                // setText("") then reaches afterTextChanged with empty text, which does nothing.
                searching = false
                searchText.setText("")
                adapter.setData(recommendList)
                // With no recommendations loaded, the empty view keeps whatever visibility the
                // last search left it with.
                if (recommendList.isNotEmpty()) {
                    noBodyLayout.visibility = View.GONE
                }
            }
        }
    }
}
