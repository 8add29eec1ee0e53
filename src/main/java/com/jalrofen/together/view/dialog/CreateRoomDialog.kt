/*
 * Shows a bottom sheet for naming a room and choosing its level in one world, then asks
 * GameController to create it. setWorldModel must run after onCreate, because it uses the inflated
 * CreateRoomView, and before the button is tapped, because the click reads mWorldModel. The create
 * button rejects the cases covered by the mode, author and level checks, and also names over 50
 * characters. When create mode is off, the level-change listener grays the button in the same
 * cases the click refuses.
 */
package com.jalrofen.together.view.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalrofen.together.R
import com.jalrofen.together.model.RoomCreateType
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.view.CreateRoomView

class CreateRoomDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    private lateinit var mCreateRoomView: CreateRoomView
    private lateinit var mCreateRoomBtn: TextView

    private lateinit var mWorldModel: WorldModel

    private var isCreateMode = true

    private var roomName = ""

    override fun dismiss() {
        // Hides the keyboard first, while the view is still attached, so it does not stay up after
        // the sheet closes.
        mCreateRoomView.hideKeyboard()
        super.dismiss()
    }

    /**
     * Copies the world's name and public flag into the view, which only exists after onCreate.
     */
    fun setWorldModel(worldModel: WorldModel) {
        this.mWorldModel = worldModel
        mCreateRoomView.setWorldName(worldModel.getWorldName())
        mCreateRoomView.setIsPublic(worldModel.info.is_public)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the sheet to fully expanded and applies the window animation before the content is
        // set.
        this.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        this.window?.setWindowAnimations(R.style.CreateRoomStyle)

        setContentView(R.layout.home_create_room_dialog)

        super.onCreate(savedInstanceState)

        // Both lookups assert non-null, so the layout must contain these ids.
        mCreateRoomView = findViewById(R.id.create_room_dialog_view)!!
        mCreateRoomBtn = findViewById(R.id.create_room_dialog_save)!!

        mCreateRoomBtn.setOnClickListener {
            // The level is a string, and only the value "public" is treated specially below.
            val level = mCreateRoomView.selectedLevel
            // 非创建模式下，只有自己世界的非公开房间可以继续
            if (!isCreateMode) {
                if (mWorldModel.author.isMySelf()) {
                    if (level == "public") {
                        return@setOnClickListener
                    }
                } else {
                    return@setOnClickListener
                }

            }


            roomName = mCreateRoomView.roomName

            // For example, a 51-character name shows a toast and leaves the dialog open, so the
            // user can shorten it.
            if (roomName.length > 50) {
                ToastUtil.showToast(context.getText(R.string.string_room_name_too_long))
                return@setOnClickListener
            }

            // Passes the world's id and name, the typed room name and the level, marking the
            // request as RoomCreateType.APP. The sheet closes right after, without waiting for a
            // result.
            GameController.instance.createRoomForWorld(
                mWorldModel.getWorldId(),
                mWorldModel.getWorldName(),
                roomName,
                level,
                RoomCreateType.APP
            )

            dismiss()
        }

        mCreateRoomView.setLevelChangeListener {
            // Gray when not in create mode and either the world is someone else's or its own
            // world's level is "public", which are the cases the click handler ignores.
            val grayBg = if (!isCreateMode) {
                if (mWorldModel.author.isMySelf()) {
                    if (mCreateRoomView.selectedLevel != "public") {
                        false
                    } else {
                        true
                    }
                } else {
                    true
                }
            } else {
                false
            }



            if (grayBg) {
                mCreateRoomBtn.setBackgroundResource(R.drawable.gray_round_bg)
                mCreateRoomBtn.setTextColor(context.resources.getColor(R.color.text_gray_1_color))
            } else {
                mCreateRoomBtn.setBackgroundResource(R.drawable.primary_round_bg)
                mCreateRoomBtn.setTextColor(context.resources.getColor(R.color.white))
            }
        }
    }
}
