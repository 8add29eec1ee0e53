/*
 * Holds three integer counts for a profile, and its text form is labelled SocialStatic.
 */
package com.jalrofen.together.profile.viewmodels

data class SocialStats(
    val follow: Int,
    val fans: Int,
    val likes: Int
){
    override fun toString(): String {
        return "SocialStatic(follow=$follow, fans=$fans, likes=$likes)"
    }
}
