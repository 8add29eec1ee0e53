/*
 * Integer view-type codes; ImageSelectAdapter handles only IMAGE and EMPTY.
 */
package com.jalrofen.together.adapter

enum class ItemViewType(val value: Int) {
    IMAGE(1),
    MEDIA(2),
    EMPTY(0)
}
