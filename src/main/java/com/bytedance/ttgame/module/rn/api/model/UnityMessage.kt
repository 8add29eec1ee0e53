package com.bytedance.ttgame.module.rn.api.model

/**
 * A message a dynamic page sends to the game.
 */
class UnityMessage(val message: String?)
