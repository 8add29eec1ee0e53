/*
 * Shows a paged list of rooms for one world, fetched with HamletApi.getWorldRooms, inside a
 * pull-to-refresh layout. onResume and pull-down call loadRooms, which requests the first page and
 * replaces the adapter's list. Pull-up calls loadMoreRooms, which requests from pageOffset and
 * appends to that list. Both advance pageOffset by pageSize after each successful reply, so it
 * always points at the next page to request. A non-empty worldId shows the create-room button and
 * turns on link mode; an empty worldId shows the bottom marker text instead.
 */
package com.jalrofen.together.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.Constants
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.model.RoomModel
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.net.ServerPingManager
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.ShadowDrawable
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.ViewPager2FixLayout
import com.jalrofen.together.view.adapter.RoomAdapter
import com.jalrofen.together.view.dialog.CreateRoomDialog
import com.jalrofen.together.view.dialog.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class RoomFragment : BaseFragment(), View.OnClickListener {

    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var emptyRoom: RelativeLayout
    lateinit var createRoom: LinearLayout
    lateinit var reachBottom: TextView
    /**
     * Kept for the fragment's lifetime; loadRooms replaces its rooms list and loadMoreRooms
     * appends to it.
     */
    private val adapter: RoomAdapter = RoomAdapter()

    /**
     * Stays "" when the arguments hold no world model, info or id; emptiness selects between the
     * world mode and the plain list mode in both loaders.
     */
    private var worldId: String = ""
    private var worldModel: WorldModel? = null

    private val pageSize = 10
    /**
     * Offset of the next page to request: loadRooms resets it to 0, and each successful reply adds
     * pageSize, e.g. 0 then 10 then 20.
     */
    private var pageOffset = 0

    /**
     * Returned by the page getters above; if arguments are null these three keep their initial
     * values instead of the defaults given below.
     */
    private var pageFirstType: String = ""
    private var pageName: String = ""
    private var source: String? = null
    private var loadingDialog: LoadingDialog? = null
    private lateinit var createRoomDialog: CreateRoomDialog

    override fun getPageModule(): String {
        return pageFirstType
    }

    override fun getPageName(): String {
        return pageName
    }

    override fun getPageKey(): String? {
        return source
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_room, container, false)
        // The returned root is the wrapper, and the findViewById calls in onViewCreated search
        // through it into the inflated layout.
        return ViewPager2FixLayout.wrapWithFixLayout(view)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Built only when a context is attached; dismissed and cleared in onDestroy.
        loadingDialog = context?.let { LoadingDialog(it) }

        arguments?.apply {
            // A non-empty worldId therefore implies a non-null worldModel, which
            // showCreateRoomDialog relies on.
            worldModel = getSerializable(Constants.worldKey) as WorldModel?
            worldId = worldModel?.info?.world_id ?: ""
            worldModel?.info?.cover
            worldModel?.info?.name
            worldModel?.info?.is_public
            pageFirstType = getString(Constants.pageFirstTypeKey, "world")
            pageName = getString(Constants.pageNameKey, "world_room")
            source = getString(Constants.worldTrackNameKey, null)
        }

        reachBottom = view.findViewById(R.id.tv_bottom)
        recyclerView = view.findViewById(R.id.rv_content)
        refreshLayout = view.findViewById(R.id.room_refresh_layout)
        emptyRoom = view.findViewById(R.id.rl_no_room)
        createRoom = view.findViewById(R.id.ll_create_room)

        val createTextView = view.findViewById<TextView>(R.id.create_text)
        createTextView.typeface = TypefaceUtil.getSemiboldTypeface()

        // Pull-down reloads from the first page; pull-up fetches the page at pageOffset.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadRooms()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreRooms()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        // The listener is a nested class, so it holds no reference to this fragment.
        adapter.setClickListener(RoomItemClickListener())
    }

    override fun onResume() {
        super.onResume()
        // Plays only the refresh animation; loadRooms is then called directly, so every resume
        // reloads the first page.
        refreshLayout.autoRefreshAnimationOnly()
        loadRooms()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ll_create_room) {
            // With no known servers the tap does nothing.
            if (ServerPingManager.getServers().size > 0) {
                showCreateRoomDialog()
            }
        }
    }

    private fun loadRooms() {
        // Reset before the request so the first page is fetched; the success path then moves it to
        // pageSize.
        pageOffset = 0
        HamletApi.getWorldRooms(worldId, pageOffset, pageSize, object : ResultCallback<PageModel<RoomModel>> {
            override fun onFailure(result: PageModel<RoomModel>?, code: Int, message: String?) {
                HamletLogUtil.i("GsdkDb", "onFailure : $code, message $message")
                // The reply can arrive after the fragment is detached, when context is null;
                // returning then avoids touching views.
                if (context == null) {
                    return
                }
                // On failure the empty state is shown while the adapter keeps whatever rooms it
                // already had.
                emptyRoom.visibility = View.VISIBLE
                refreshLayout.finishRefresh()

                if (worldId.isNotEmpty()) {
                    // Shadow sizes are given in dp and converted to pixels for the current
                    // context.
                    ShadowDrawable.applyShadow(createRoom,
                        CommonUtil.dpToPxInContext(context, 40f),
                        Color.parseColor("#33000000"),
                        CommonUtil.dpToPxInContext(context, 6f),
                        0,
                        CommonUtil.dpToPxInContext(context, 2f))
                    createRoom.visibility = View.VISIBLE
                    createRoom.setOnClickListener(this@RoomFragment)
                }
            }

            override fun onSuccess(result: PageModel<RoomModel>?, code: Int, message: String) {
                if (context == null) {
                    return
                }
                // Covers both a null result and a null or empty list: the adapter is cleared and
                // the empty state shown.
                if (result?.list.isNullOrEmpty()) {
                    adapter.rooms = mutableListOf()
                    adapter.notifyDataSetChanged()
                    emptyRoom.visibility = View.VISIBLE
                } else {
                    emptyRoom.visibility = View.GONE
                    adapter.rooms = result?.list!!.toMutableList()
                    if (worldId.isNotEmpty()) {
                        // Link mode is only switched on here, never back off.
                        adapter.setLinkMode(true)
                    }
                    adapter.notifyDataSetChanged()
                }
                // The offset advances even when the page came back empty.
                pageOffset += pageSize
                // Only a non-null result reporting no more pages ends loading; a null result takes
                // the else branch, which re-enables load more.
                if (result?.hasMore() == false) {
                    refreshLayout.finishRefreshWithNoMoreData()
                } else {
                    refreshLayout.finishRefresh()
                    refreshLayout.resetNoMoreData()
                }
                if (worldId.isNotEmpty()) {
                    ShadowDrawable.applyShadow(createRoom,
                        CommonUtil.dpToPxInContext(context, 40f),
                        Color.parseColor("#33000000"),
                        CommonUtil.dpToPxInContext(context, 6f),
                        0,
                        CommonUtil.dpToPxInContext(context, 2f))
                    createRoom.visibility = View.VISIBLE
                    createRoom.setOnClickListener(this@RoomFragment)
                } else {
                    // In list mode the bottom marker appears only when rooms are shown, never
                    // together with the empty state.
                    reachBottom.visibility = if (emptyRoom.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
        })
    }

    private fun loadMoreRooms() {
        // Hidden while the next page loads; the success path may show it again.
        reachBottom.visibility = View.GONE
        HamletApi.getWorldRooms(worldId, pageOffset, pageSize, object : ResultCallback<PageModel<RoomModel>> {
            override fun onFailure(result: PageModel<RoomModel>?, code: Int, message: String?) {
                if (context == null) {
                    return
                }
                // pageOffset is left unchanged, so the next pull-up asks for the same page again.
                refreshLayout.finishLoadMore()
            }

            override fun onSuccess(result: PageModel<RoomModel>?, code: Int, message: String) {
                if (context == null) {
                    return
                }
                result?.list?.let {
                    // The append runs later on the view's queue, and is skipped if the view is
                    // gone; pageOffset below advances right away either way.
                    this@RoomFragment.view?.post {
                        adapter.rooms.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                }
                pageOffset += pageSize
                if (result?.hasMore() == false) {
                    // The bottom marker is shown only in list mode, matching loadRooms.
                    if (worldId.isEmpty()) {
                        reachBottom.visibility = View.VISIBLE
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                }
            }

        })
    }

    private fun showCreateRoomDialog() {
        // Pushes a fragment when UnityActivity is in the foreground, otherwise opens a
        // bottom-sheet dialog; this is reached only from the create button, which is shown only
        // with a non-empty worldId and so a non-null worldModel.
        if (UnityActivity.isForeground) {
            NavigationUtil.pushFragment(CreateRoomFragment.newInstance(worldModel), this)
        } else {
            if (context == null) {
                return
            }
            createRoomDialog = CreateRoomDialog(requireContext(), R.style.TransparentBottomSheetStyle)
            createRoomDialog.show()
            createRoomDialog.setWorldModel(worldModel!!)
        }
    }

    /**
     * Converts a tapped room into a GameController.enterPublicRoom call with its link, world_name
     * and level.
     */
    class RoomItemClickListener : RoomAdapter.OnRoomClickListener {
        override fun onRoomClick(view: View, data: RoomModel) {
            val link = data.link
            val resServerId = data.world_name
            // A null level is sent as "public".
            val roomType = data.level ?: "public"
            GameController.instance.enterPublicRoom(link, resServerId, roomType)
        }
    }
}
