/*
 * Describes one region's ping and maps it to UI resources. The ping falls into one of three bands:
 * 0..99 is green and good, 100..200 is orange and fair, and anything else, negatives included, is
 * red and poor. A name of ua selects the ua icon and label, and any other name gets the sg ones.
 * Equality and hashing use both name and ping.
 */
package com.jalrofen.together.net

import com.jalrofen.together.R

class ServerPingModel(private val simpleName: String, val ping: Int) {
    fun getSignalColor(): Int {
        return when (ping) {
            in 0..99 -> R.color.green_57D493
            in 100..200 -> R.color.orange_FFB22D
            else -> R.color.red_7
        }
    }

    fun getIconRes(): Int {
        return if (simpleName == "ua") R.drawable.ic_ua else R.drawable.ic_sg
    }

    fun getLabelRes(): Int {
        return if (simpleName == "ua") R.string.pun_region_ua else R.string.pun_region_sg
    }

    fun getName(): String {
        return simpleName
    }

    fun getDescriptionRes(): Int {
        return when (ping) {
            in 0..99 -> R.string.pun_region_status_good
            in 100..200 -> R.string.pun_region_status_fair
            else -> R.string.pun_region_status_poor
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerPingModel) return false
        return if (simpleName != other.simpleName) false else ping == other.ping
    }

    override fun hashCode(): Int {
        return simpleName.hashCode() * 31 + ping.hashCode()
    }

    override fun toString(): String {
        return "ServerPingModel(simpleName=$simpleName, ping=$ping)"
    }
}
