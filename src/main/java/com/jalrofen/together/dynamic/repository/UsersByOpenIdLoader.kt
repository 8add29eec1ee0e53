/*
 * Fetches user infos for the given open ids in one call and keys them by open_id. A null result
 * gives an empty map, and when open ids repeat the last entry wins.
 */
package com.jalrofen.together.dynamic.repository

import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.profile.data.UserInfoRepository

internal class UsersByOpenIdLoader(private val openIds: List<String>) {
    suspend fun load(): Map<String, UserInfo> {
        return UserInfoRepository().loadUserInfos(
            openIds,
            17,
            0
        ).orEmpty().associateBy { it.user_basic.open_id }
    }
}
