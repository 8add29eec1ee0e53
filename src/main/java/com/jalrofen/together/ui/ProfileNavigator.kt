/*
 * Opens the image preview and profile screens, passing the open id and display options as fragment
 * arguments. The profile goes into the Unity activity's game menu under the ROOM state only when
 * that activity is in the foreground and the caller asked for it. Otherwise both screens go
 * through FragmentNavigator.
 */
package com.jalrofen.together.ui

import android.os.Bundle
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.game.menu.GameMenuState
import com.jalrofen.together.profile.data.ProfileBackground
import com.jalrofen.together.profile.fragment.ImagePreviewFragment
import com.jalrofen.together.profile.fragment.ProfileFragmentV2
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.FragmentNavigator

object ProfileNavigator {
    @JvmStatic
    fun showImagePreview(openId: String, background: ProfileBackground) {
        FragmentNavigator.openFragment(ImagePreviewFragment(), Bundle().apply {
            putString("open_id", openId)
            putParcelable("background", background)
        }, false, true)
    }

    @JvmStatic
    @JvmOverloads
    fun showProfile(openId: String, showBack: Boolean = true, useGameMenu: Boolean = false) {
        // Both conditions must hold; useGameMenu alone falls back to the normal fragment path.
        if (UnityActivity.isForeground && useGameMenu) {
            GameController.unityActivity!!.showMenuFragment(
                GameMenuState.ROOM, ProfileFragmentV2().apply {
                    arguments = Bundle().apply {
                        putString("open_id", openId)
                        putBoolean("show_back", showBack)
                    }
                })
        } else {
            FragmentNavigator.openFragment(ProfileFragmentV2(), Bundle().apply {
                putString("open_id", openId)
                putBoolean("show_back", showBack)
            }, true, true)
        }
    }

    @JvmStatic
    fun showProfileSimple(openId: String) {
        // The defaults give a back button and no game menu.
        showProfile(openId)
    }
}
