/*
 * Shows details of the current room and its world for the active game session, and lets the user
 * act on the room. Each time the page is shown, requestRoomData asks RoomUserManager for the user
 * list. It also loads the world and the room through HamletApi, using ids from
 * GameController.currentSession, and stores the results in currentWorld and currentRoom before
 * binding the views. A RoomUserListener registered in onViewCreated keeps the user grid and count
 * in step with RoomUserManager, and onDestroy removes it again. All clicks go through one onClick
 * switch that opens dialogs, navigates or records analytics, and room renames go through an
 * InputDialog and HamletApi.updateRoomName.
 */
package com.jalrofen.together.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.Constants
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.bridge.unity.UnityBridge
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.model.RoomModel
import com.jalrofen.together.model.RoomUserInfo
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.model.event.FriendListEvent
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.report.ReportFragment
import com.jalrofen.together.report.RoomReportTarget
import com.jalrofen.together.room.GameController
import com.jalrofen.together.room.RoomUserListener
import com.jalrofen.together.room.RoomUserManager
import com.jalrofen.together.room.UserPanel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.view.BottomDialog
import com.jalrofen.together.view.BottomItem
import com.jalrofen.together.view.adapter.RoomUserAdapter
import com.jalrofen.together.view.dialog.GameGuideDialog
import com.jalrofen.together.view.dialog.InputDialog
import com.jalrofen.together.view.dialog.LoadingDialog
import com.jalrofen.together.view.dialog.MessageDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomDetailFragment : BaseFragment(), View.OnClickListener {

    /**
     * Log tag built with the app prefix from CommonUtil, used by the lifecycle log lines below.
     */
    private val TAG = CommonUtil.addAppPrefix("RoomDetailFragment")

    /**
     * Current World
     */
    var currentWorld: WorldModel? = null
    /**
     * Set only from the first entry of a successful getRoomsByLink or updateRoomName response;
     * while it is null, room binding, the level checks, renaming and reporting all do nothing.
     */
    var currentRoom: RoomModel? = null

    /**
     * Kept in a field so onDestroy can remove the exact instance from the RoomUserManager
     * singleton; otherwise the singleton would keep pointing at this fragment and its views.
     */
    private var userListener: RoomUserListener? = null

    lateinit var mTvWorldName: TextView
    lateinit var worldDetailLayout: RelativeLayout
    lateinit var mWorldImageView: ImageView
    lateinit var mEnterWorldButton: TextView

    lateinit var mRoomRegion: ImageView
    lateinit var mRoomNameTextView: TextView
    lateinit var mRoomCodeTextView: TextView
    lateinit var mRoomLevelTag: TextView

    lateinit var mUserCountView: View
    lateinit var mUserAddIcon: View
    lateinit var mUserCountTextView: TextView
    lateinit var mRecyclerView: RecyclerView

    lateinit var mGuideButton: View
    lateinit var mResetButton: View
    lateinit var mSettingsButton: View
    lateinit var mIvRoomMore: ImageView
    lateinit var mIvRoomNameEdit: ImageView

    lateinit var mTvGuide: TextView
    lateinit var mTvReset: TextView
    lateinit var mTvSettings: TextView
    lateinit var mTvInvite: TextView

    /**
     * Created with the fragment rather than with its view, and filled only by userListener and
     * refreshed by the friend-list event.
     */
    val userAdapter = RoomUserAdapter()

    /**
     * Assigned in onViewCreated only when a context is available; submitRoomPassword shows it
     * while the rename request runs.
     */
    lateinit var loading: LoadingDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_room_detail, container, false)
    }

    override fun onDestroy() {

        // Release Listener
        RoomUserManager.getInstance().removeListener(userListener)

        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {

        super.onHiddenChanged(hidden)

        HamletLogUtil.i(TAG, "onHiddenChanged: $hidden")
    }

    override fun onResume() {

        super.onResume()

        HamletLogUtil.i(TAG, "onResume")
    }

    override fun getPageName(): String {
        return "room_info"
    }

    override fun getPageModule(): String {
        return "room_info"
    }

    /**
     * Binds every view reference, sends all clickable views to this fragment's onClick, and
     * registers the user listener; the lateinit fields are unusable before this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mTvWorldName = view.findViewById(R.id.tv_world_name)
        worldDetailLayout = view.findViewById(R.id.rl_world_detail_data)
        mWorldImageView = view.findViewById(R.id.iv_snapshot)
        mEnterWorldButton = view.findViewById(R.id.tv_world_link)
        mEnterWorldButton.typeface = TypefaceUtil.getSemiboldTypeface()

        mRoomRegion = view.findViewById(R.id.iv_region)
        mRoomNameTextView = view.findViewById(R.id.tv_room_name)
        mRoomNameTextView.typeface = TypefaceUtil.getSemiboldTypeface()
        mRoomCodeTextView = view.findViewById(R.id.tv_room_code)
        mRoomLevelTag = view.findViewById(R.id.tv_level_tag)

        mUserCountView = view.findViewById(R.id.ll_user_count)
        mUserAddIcon = view.findViewById(R.id.ll_add_icon)
        mUserCountTextView = view.findViewById(R.id.tv_user_count)
        mUserCountTextView.typeface = TypefaceUtil.getSemiboldTypeface()
        mRecyclerView = view.findViewById(R.id.rv_users)

        mGuideButton = view.findViewById(R.id.btn_guide)
        mResetButton = view.findViewById(R.id.btn_reset)
        mSettingsButton = view.findViewById(R.id.btn_settings)
        mIvRoomMore = view.findViewById(R.id.iv_room_more)
        mIvRoomNameEdit = view.findViewById(R.id.iv_room_name_edit)

        mTvGuide = view.findViewById(R.id.tv_guide)
        mTvGuide.typeface = TypefaceUtil.getSemiboldTypeface()
        mTvReset = view.findViewById(R.id.tv_reset)
        mTvReset.typeface = TypefaceUtil.getSemiboldTypeface()
        mTvSettings = view.findViewById(R.id.tv_settings)
        mTvSettings.typeface = TypefaceUtil.getSemiboldTypeface()
        mTvInvite = view.findViewById(R.id.tv_invite)
        mTvInvite.typeface = TypefaceUtil.getSemiboldTypeface()

        mResetButton.setOnClickListener(this)
        mGuideButton.setOnClickListener(this)
        mSettingsButton.setOnClickListener(this)
        mUserCountView.setOnClickListener(this)
        mEnterWorldButton.setOnClickListener(this)
        mIvRoomMore.setOnClickListener(this)
        mIvRoomNameEdit.setOnClickListener(this)

        context?.let {
            loading = LoadingDialog(it)
        }

        // Five columns, so for example seven users fill one full row of five and a second row of
        // two.
        val layoutManager = GridLayoutManager(context, 5)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = userAdapter

        // Read once from the session at view creation; requestRoomData does not refresh this text.
        mRoomCodeTextView.text =
            "${getString(R.string.room_code)} ${GameController.currentSession?.enterModel?.room_link}"

        // Each change replaces the adapter's whole list and redraws every cell, then refreshes the
        // count text; master changes need no work here.
        userListener = object : RoomUserListener {
            override fun onRoomUsersChanged(users: List<RoomUserInfo>?) {
                userAdapter.setUsers(users)
                userAdapter.notifyDataSetChanged()

                bindUserCount()
            }

            override fun onRoomMasterChanged(newMaster: RoomUserInfo?) {

            }
        }
        RoomUserManager.getInstance().addListener(userListener)
        // User cells report clicks to the static RoomUserClickListener, which needs no fragment
        // reference.
        userAdapter.setClickListener(RoomUserClickListener())
    }

    /**
     * Data is requested again on every show, so the room, world and users stay current after
     * returning from other pages.
     */
    override fun onPageShow() {
        super.onPageShow()

        requestRoomData()
    }

    /**
     * Dispatches by view id; the reset, guide, settings, world link and user count branches first
     * record the click with PageMonitor.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_reset -> {
                PageMonitor.getInstance().reportButtonClick(117, 3, -1)
                showResetDialog()
            }

            R.id.btn_guide -> {
                PageMonitor.getInstance().reportButtonClick(105, 3, -1)
                GameGuideDialog.showGuide()
            }

            R.id.btn_settings -> {
                PageMonitor.getInstance().reportButtonClick(118, 1, -1)
                NavigationUtil.pushFragment(SettingsFragment(), this)
            }

            R.id.iv_room_more -> {
                showMoreMenu()
            }

            R.id.iv_room_name_edit -> {
                currentRoom?.let {
                    // The dialog is prefilled with the current room name, allows 0 to 50
                    // characters, and hands the entered text to submitRoomPassword, which sends it
                    // as the new room name.
                    val hostActivity = activity!!
                    val dialog = InputDialog(hostActivity).run {
                        setTitle(getString(R.string.edit_title0))
                        setHint(hostActivity.getString(R.string.edit_title1))
                        setText(it.name)
                        setMaxLengthText(50)
                        setMinLength(0)

                        setInputListener { _, input ->
                            submitRoomPassword(this@RoomDetailFragment, this, input)
                        }
                        this
                    }
                    dialog.show()
                }
            }

            R.id.tv_world_link -> {
                PageMonitor.getInstance().reportButtonClick(115, 1, -1)
                // Does nothing until the world request has succeeded.
                currentWorld?.let {
                    WorldDetailEntranceFragment.launch(it)
                }
            }

            // openFriendList applies the same level check that shows the add icon.
            R.id.ll_user_count -> {
                PageMonitor.getInstance().reportButtonClick(116, 1, -1)
                openFriendList()
            }
        }
    }

    /**
     * Respawn can be turned off by the environment's interact switch; in that case a toast is
     * shown instead of the confirmation dialog.
     */
    private fun showResetDialog() {
        if (!HamletEnvironment.getInteractSwitch().respawn) {
            ToastUtil.showToast(StarlingUtil.getContextString(context,R.string.feature_not_supported))
            return
        }
        context?.let { ctx ->
            val resetDialog = MessageDialog(ctx)
            resetDialog.setMessage(getString(R.string.reset_position_confirm))
            resetDialog.setLeftText(ctx.getString(R.string.cancel_button))
            resetDialog.setRightText(ctx.getString(R.string.reset_confirm))
            resetDialog.setPositiveListener { v ->
                onResetConfirmed(resetDialog, v)
            }
            resetDialog.show()
        }
    }

    /**
     * Tells the Unity side to respawn the avatar, then closes the confirmation dialog.
     */
    private fun onResetConfirmed(resetDialog: MessageDialog, v: View) {
        UnityBridge.notifyAvatarRespawn()
        resetDialog.dismiss()
    }

    /**
     * Called from network callbacks that can finish after the fragment is detached; getString on a
     * detached fragment throws, hence the isAdded guard.
     */
    private fun bindRoomInfo() {
        if(!isAdded){
            return
        }

        val room = currentRoom ?: return

        // Only the region value "ua" gets its own flag; any other value, including null, uses the
        // default.
        mRoomRegion.setImageResource(if (room.region == "ua") R.drawable.ic_flag_ua else R.drawable.ic_flag_default)
        mRoomNameTextView.text = room.name
        val level = getLevelLabel()
        if (level != null) {
            mRoomLevelTag.visibility = View.VISIBLE
            mRoomLevelTag.text = level
        } else {
            // INVISIBLE rather than GONE keeps the tag's space in the layout, so the row does not
            // shift when the level is unknown.
            mRoomLevelTag.visibility = View.INVISIBLE
        }

        // 判断用户是否能够继续增加好友
        if (isLevelAccessible()) {
            mUserAddIcon.visibility = View.VISIBLE
        } else {
            mUserAddIcon.visibility = View.GONE
        }

        // Called again here because user-change events that arrive before the room is loaded
        // cannot show a capacity.
        bindUserCount()

        // Only the room master can rename the room, so the edit icon follows the master check.
        if (RoomUserManager.getInstance().isSelfRoomMaster()) {
            mIvRoomNameEdit.visibility = View.VISIBLE
        } else {
            mIvRoomNameEdit.visibility = View.GONE
        }
    }

    /**
     * Combines the live user count from RoomUserManager with the room capacity; for example, 3
     * users in a room of capacity 8 give "3/8". Without a loaded room the text is left unchanged.
     */
    private fun bindUserCount() {
        val room = currentRoom ?: return
        mUserCountTextView.text = "${RoomUserManager.getInstance().getRoomUserCount()}/${room.capacity}"
    }

    /**
     * Same isAdded guard as bindRoomInfo, because it runs from the world request callback.
     */
    private fun bindWorldInfo() {
        if(!isAdded){
            return
        }

        val world = currentWorld ?: return

        ImageLoader.loadImage(context,mWorldImageView,world.info.cover)

        mTvWorldName.text = world.info.name
        mEnterWorldButton.text = "${getString(R.string.enter)} >"
        // Assigning flags replaces all existing paint flags with underline only, which is why
        // antialiasing is switched on again on the next line.
        mEnterWorldButton.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        mEnterWorldButton.paint.isAntiAlias = true //抗锯齿
    }

    /**
     * Request room users, world and room data
     */
    private fun requestRoomData() {

        // user
        RoomUserManager.getInstance().fetchRoomUsers()

        // The world is requested only when the session has a world id; a failure is ignored and
        // the previous world stays displayed.
        val worldId = GameController.currentSession?.enterModel?.world_id
        if (worldId != null) {
            HamletApi.getWorld(worldId, object : ResultCallback<WorldModel> {
                override fun onSuccess(result: WorldModel?, code: Int, message: String?) {
                    result?.let {
                        currentWorld = it
                        bindWorldInfo()
                    }
                }

                override fun onFailure(result: WorldModel?, code: Int, message: String?) {
                }
            })
        }

        // Request Room
        val roomLink = GameController.currentSession?.enterModel?.room_link
        // The room is looked up by its link and the first entry of the page is used; an empty list
        // or a failure leaves currentRoom as it was.
        if (roomLink != null) {
            HamletApi.getRoomsByLink(roomLink, object : ResultCallback<PageModel<RoomModel>> {
                override fun onSuccess(
                    result: PageModel<RoomModel>?,
                    code: Int,
                    message: String?
                ) {
                    if (result?.list?.isNotEmpty() == true) {
                        currentRoom = result.list!![0]

                        bindRoomInfo()
                    }
                }

                override fun onFailure(
                    result: PageModel<RoomModel>?,
                    code: Int,
                    message: String?
                ) {
                }
            })
        }
    }

    /**
     * EventBus delivers this on the main thread; a non-null friend list redraws the user cells
     * without changing the user list itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(event: FriendListEvent?) {
        if (event?.friendList != null) {
            userAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Decides whether more users may be added. The "public", "friend+" and "invite+" levels always
     * allow it, "friend" and "invite" allow it only for the room master, and any other level or a
     * missing room blocks it. For example, "friend" seen by a non-master gives false.
     */
    private fun isLevelAccessible(): Boolean {
        val level = currentRoom?.level ?: return false
        return when (level) {
            "public", "friend+", "invite+" -> true
            "friend", "invite" -> {
                RoomUserManager.getInstance().isSelfRoomMaster()
            }

            else -> false
        }
    }

    /**
     * Maps the same five level values to display strings; any other value or a missing room gives
     * null, which bindRoomInfo turns into a hidden tag.
     */
    private fun getLevelLabel(): String? {
        val level = currentRoom?.level ?: return null
        val label = when (level) {
            "public" -> getString(R.string.level_public)
            "friend+" -> getString(R.string.level_friend_plus)
            "invite+" -> getString(R.string.level_invite_plus)
            "friend" -> getString(R.string.level_friend)
            "invite" -> getString(R.string.level_invite)
            else -> null
        }
        return label
    }

    /**
     * Builds a bottom sheet with two items: share, which needs a loaded world, and a highlighted
     * report item, which needs a loaded room; each returns silently otherwise.
     */
    private fun showMoreMenu() {
        val items = arrayListOf<BottomItem>()
        items.add(BottomItem(resources.getString(R.string.str_Camera_Share)) {
            val world = currentWorld ?: return@BottomItem
            DynamicNavigator.openPublish(world = world)
        })
        items.add(BottomItem(resources.getString(R.string.str_general_btnReport), highLight = true) {
            val currentRoom = currentRoom ?: return@BottomItem
            val reportList = arrayListOf<RoomReportTarget>()
            // The report screen receives a list holding this single room as a serializable extra
            // under Constants.reportDataKey.
            reportList.add(RoomReportTarget(currentRoom))
            val bundle =
                Bundle().apply { putSerializable(Constants.reportDataKey, reportList) }
            FragmentNavigator.openFragment(ReportFragment(), bundle, false, false)
            PageMonitor.getInstance().reportButtonClick(104, 1, -1)
        })

        val bottomDialog = BottomDialog(requireActivity(), items)
        bottomDialog.show()
    }

    /**
     * Uses the same gate as the add icon, so a non-master in a "friend" or "invite" room cannot
     * open the invite list.
     */
    private fun openFriendList() {
        if (!isLevelAccessible()) {
            return
        }
        val fragment = FriendFragment()
        val bundle = Bundle()
        // The bundle is set as the fragment's arguments and is also passed to
        // FragmentNavigator.openFragment.
        bundle.putBoolean(FriendFragment.ARG_CAN_INVITE_FRIEND, true)
        fragment.arguments = bundle
        FragmentNavigator.openFragment(fragment, bundle, false, false)
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment; it records the click and
     * shows the user panel anchored at the tapped cell.
     */
    class RoomUserClickListener : RoomUserAdapter.OnRoomUserClickListener {
        override fun onItemClick(v: View, data: RoomUserInfo) {
            PageMonitor.getInstance().reportButtonClick(119, 3, -1)
            UserPanel.showPanelForRoomUser(v, data)
        }
    }

    /**
     * Takes the fragment and dialog explicitly and works only through them. It is reached only
     * from inside the currentRoom?.let in the name-edit branch, which is what the !! below relies
     * on.
     */
    private fun submitRoomPassword(
        fragment: RoomDetailFragment,
        dialog: InputDialog,
        text: String
    ) {
        fragment.loading.show()
        val room = fragment.currentRoom!!
        HamletApi.updateRoomName(
            room.link,
            text,
            object : ResultCallback<PageModel<RoomModel>> {
                // On failure the loading indicator and the input dialog close without a message,
                // and the room name stays as it was.
                override fun onFailure(
                    result: PageModel<RoomModel>?,
                    code: Int,
                    message: String?
                ) {
                    fragment.loading.dismiss()
                    dialog.dismiss()
                }

                // A non-empty response replaces currentRoom with the returned room and rebinds it;
                // the success toast and the dismissals happen even when the list is empty.
                override fun onSuccess(
                    result: PageModel<RoomModel>?,
                    code: Int,
                    message: String?
                ) {
                    if (result != null && result.list?.isNotEmpty() == true) {
                        fragment.currentRoom = result.list!![0]
                        fragment.bindRoomInfo()
                    }

                    ToastUtil.showToast(StarlingUtil.getContextString(fragment.context,R.string.save_success))
                    fragment.loading.dismiss()
                    dialog.dismiss()
                }
            })
    }
}
