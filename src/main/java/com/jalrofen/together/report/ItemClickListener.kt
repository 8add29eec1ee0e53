/*
 * Callback for a click on one list item, passing both the clicked view and the item.
 */
package com.jalrofen.together.report

import android.view.View

interface ItemClickListener<T> {
    fun onItemClick(view: View, item: T)
}
