/*
 * Renders a room card with a cover image, the room and world names, a region badge and a join
 * button held in nameText. Each constructor gives nameText its semibold typeface and attaches the
 * layout. After that, bindRoom fills the card, or showUnavailable replaces the button label with a
 * not-available message.
 */
package com.jalrofen.together.profile.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ttgame.main.R
import com.jalrofen.together.binding.UserCardBinding
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.TypefaceUtil

class ProfileRoomView: FrameLayout {
    private val binding: UserCardBinding = UserCardBinding.inflate(LayoutInflater.from(context), null, false)

    constructor(context: Context) : super(context) {
        binding.nameText.setTypeface(TypefaceUtil.getSemiboldTypeface())
        addView(binding.root)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        binding.nameText.setTypeface(TypefaceUtil.getSemiboldTypeface())
        addView(binding.root)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        binding.nameText.setTypeface(TypefaceUtil.getSemiboldTypeface())
        addView(binding.root)
    }

    fun showUnavailable() {
        binding.nameText.text = context.getString(R.string.not_available)
        // Clearing clickability lasts only until the next bindRoom, because setOnClickListener
        // makes the view clickable again.
        binding.nameText.isClickable = false
    }

    fun bindRoom(roomCover: String, roomName: String, worldName: String, onlineState: Boolean, roomLevel: String, roomRegion: String, onJoinClick: () -> Unit) {
        ImageLoader.loadImage(context, binding.avatarImage, roomCover)
        binding.bioText.text = roomName
        binding.followText.text = worldName
        // Offline rooms get no join button at all.
        binding.nameText.visibility = if (onlineState) View.VISIBLE else View.GONE
        binding.nameText.setOnClickListener { onJoinClick.invoke() }

        // Only the exact, case-sensitive region "ua" gets the first badge; any other value,
        // including empty, gets the second.
        binding.badgeIcon.setImageResource(if ("ua" == roomRegion) R.drawable.profile_room_badge_eu else R.drawable.profile_room_badge_as)

        // Both "invite" and "invite+" show the invite-only label; any other level shows the
        // ask-to-join label, overwriting any earlier text.
        if ("invite" == roomLevel || "invite+" == roomLevel) {
            binding.nameText.setText(R.string.invite_only)
        } else {
            binding.nameText.setText(R.string.ask_join)
        }
    }
}
