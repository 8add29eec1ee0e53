/*
 * Mutable settings record; an instance built with no arguments has every volume at 100 except
 * avatarVol at 0, canCloneAvatar at 1 and all three flags true.
 */
package com.jalrofen.together.model

data class GeneralSettings(var micVol: Int = 100, var musicVol: Int = 100, var speakVol: Int = 100,
                           var avatarVol: Int = 0,var systemVol: Int = 100, var canCloneAvatar: Int = 1,
                           var showNameplate: Boolean = true, var showAvatarSpecail: Boolean = true, var showUnfriendPortal: Boolean = true)
