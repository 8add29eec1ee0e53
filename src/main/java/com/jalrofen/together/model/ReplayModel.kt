/*
 * Holds a replay video's file path and its duration as a Float.
 */
package com.jalrofen.together.model

data class ReplayModel(val videoPath: String, val videoDuration: Float)
