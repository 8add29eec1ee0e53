/*
 * Callback that receives the clicked view together with its position.
 */
package com.jalrofen.together.model

import android.view.View

interface CustomOnclickListener {

    fun onClick(v: View, position: Int)
}
