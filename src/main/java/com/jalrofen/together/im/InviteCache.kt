/*
 * Keeps pending room invites in memory, keyed first by openId and then by room link, and posts an
 * AskJoinStatusEvent on EventBus whenever an invite is added or removed.
 */
package com.jalrofen.together.im

import com.jalrofen.together.im.event.AskJoinStatusEvent
import com.jalrofen.together.model.Inviter
import org.greenrobot.eventbus.EventBus

object InviteCache {
    /**
     * Not synchronized; one inner map exists per openId and is created by the first addInvite for
     * it.
     */
    private var invitesByOpenId = HashMap<String, MutableMap<String, Inviter>>()
    fun hasInvite(openId: String, roomLink: String): Boolean {
        val invitesByRoom = invitesByOpenId[openId]
        return invitesByRoom != null && invitesByRoom[roomLink] != null
    }

    fun getInvite(openId: String, roomLink: String): Inviter? {
        val invitesByRoom = invitesByOpenId[openId]
        return invitesByRoom?.get(roomLink)
    }

    /**
     * The event is posted even when nothing was stored for this pair.
     */
    fun removeInvite(openId: String, roomLink: String) {
        val invitesByRoom = invitesByOpenId[openId]
        invitesByRoom?.remove(roomLink)
        EventBus.getDefault().post(AskJoinStatusEvent(openId, roomLink))
    }

    fun addInvite(openId: String, roomLink: String, inviter: Inviter) {
        val invitesByRoom = invitesByOpenId[openId]
        if (invitesByRoom != null) {
            invitesByRoom[roomLink] = inviter
        } else {
            invitesByOpenId[openId] = mutableMapOf(roomLink to inviter)
        }
        EventBus.getDefault().post(AskJoinStatusEvent(openId, roomLink))
    }
}
