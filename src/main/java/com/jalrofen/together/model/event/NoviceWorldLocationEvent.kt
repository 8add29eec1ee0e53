/*
 * Event carrying two integers, a y position and a height.
 */
package com.jalrofen.together.model.event

data class NoviceWorldLocationEvent(val y: Int, val height: Int)
