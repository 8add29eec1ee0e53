/*
 * Immutable value holding an author's id, name, avatar and whether they are followed.
 */
package com.jalrofen.together.profile.viewmodels

data class AvatarAuthor(
    val id: String, val name: String, val avatar: String, val followed: Boolean
)
