/*
 * Holds NoticeBrief entries in a map keyed by Int, one per key.
 */
package com.jalrofen.together.model

data class NoticeBriefList(val briefs: Map<Int, NoticeBrief>)
