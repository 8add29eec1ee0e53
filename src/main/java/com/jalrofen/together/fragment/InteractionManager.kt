/*
 * Keeps one app-wide interaction state, a type plus the open ids taking part, and decides whether
 * an interaction with a user may start. checkInteraction answers through a callback code and may
 * show a toast. setState replaces the state and posts StateChangedEvent, isActive reads it, and
 * clear drops the type.
 */
package com.jalrofen.together.fragment

import com.jalrofen.together.R
import com.jalrofen.together.im.UserInfoManager
import com.jalrofen.together.util.FriendManager
import com.jalrofen.together.util.ToastUtil
import org.greenrobot.eventbus.EventBus

object InteractionManager{
    @JvmField
    val instance = this


    private var state: InteractionType? = null
    private var userIds: List<String>? = null

    /**
     * Callback codes: 1 means not a friend (only HOLD_HANDS and HUG require friendship), null
     * means user info is missing, 2 means we block them, 3 means they block us, and 0 means
     * allowed.
     */
    fun checkInteraction(type: Int, user: String, callback:(Int?)->Unit){
        if((type == InteractionType.HOLD_HANDS.id || type == InteractionType.HUG.id) && !FriendManager.isFriend(user)){
            ToastUtil.showToastById(R.string.interaction_friend)
            callback(1)
        }else{
            UserInfoManager.getInstance().getUserInfoByOpenId(user){
                if(it == null) {
                    callback(null)
                }else{
                    if(it.user_interaction?.blocked == true){
                        ToastUtil.showToastById(R.string.interaction_blocked)
                        callback(2)
                    }else if(it.user_interaction?.block_me == true){
                        ToastUtil.showToastById(R.string.interaction_blocked_by)
                        callback(3)
                    }else{
                        callback(0)
                    }
                }
            }
        }
    }

    fun setState(interType: Int, openIds: List<String>?){
        // 0, 1 and 2 map to the three types; any other value sets state to null, so isActive
        // returns false.
        state = when(interType){
            0 -> InteractionType.HOLD_HANDS
            1 -> InteractionType.HUG
            2 -> InteractionType.HIGH_FIVE
            else -> null
        }
        userIds = openIds
        EventBus.getDefault().post(StateChangedEvent())
    }

    fun isActive(type: InteractionType, openId: String?): Boolean {
        if (state == null) {
            return false
        }
        // With an id, both the type and membership in userIds must match; without one, only the
        // type is compared.
        if (openId != null) {
            if (state != type) {
                return false
            }
            return userIds?.contains(openId) == true
        }
        return state == type
    }

    fun clear(){
        state = null
    }
}
