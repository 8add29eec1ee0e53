/*
 * Maps a pair of follow flags to one of four relationship states.
 */
package com.jalrofen.together.profile.viewmodels

enum class FollowType {
    ONLY_FOLLOW, ONLY_FOLLOWEE, FOLLOW_EACH_OTHER, NO_FOLLOW;

    companion object {
        /**
         * Checks the both-true case first, so follow=true, followee=false gives ONLY_FOLLOW and
         * both false falls through to NO_FOLLOW.
         */
        fun fromFlags(follow: Boolean, followee: Boolean): FollowType {
            if (follow && followee) return FOLLOW_EACH_OTHER
            if (follow && !followee) return ONLY_FOLLOW
            if (!follow && followee) return ONLY_FOLLOWEE
            return NO_FOLLOW
        }
    }
}
