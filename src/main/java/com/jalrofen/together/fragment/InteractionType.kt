package com.jalrofen.together.fragment

import com.jalrofen.together.R

/**
 * The multi-person interactions, in the order the game numbers them (id). Exclusive ones would need a
 * membership unless the player owns them.
 */
enum class InteractionType(val id: Int, val iconRes: Int, val nameRes: Int, val exclusive: Boolean) {
    HOLD_HANDS(0, R.drawable.ic_interaction_hold_hands, R.string.interaction_hold_hands, false),
    HUG(1, R.drawable.ic_interaction_hug, R.string.interaction_hug, false),
    HIGH_FIVE(2, R.drawable.ic_interaction_high_five, R.string.interaction_high_five, false)
}
