/*
 * Immutable value describing one avatar, with its counts, selection flag and nested AvatarAuthor.
 */
package com.jalrofen.together.profile.viewmodels

data class AvatarInfo(
    val id: String,
    val name: String,
    val cover: String,
    val collectCount: Int,
    val liked: Int,
    val selected: Boolean,
    val author: AvatarAuthor
)
