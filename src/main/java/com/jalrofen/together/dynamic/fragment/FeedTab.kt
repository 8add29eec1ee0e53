/*
 * Declares three feed tab values as enum constants, in a fixed order.
 */
package com.jalrofen.together.dynamic.fragment

enum class FeedTab {
    FRIEND, FOLLOWING, EXPLORE
}
