/*
 * Hosts HamletVideoFragment as a normal screen: onCreate adds a new fragment built from the
 * "fragment_args" bundle extra to the container, and the field keeps it so that back presses reach
 * the fragment first.
 */
package com.jalrofen.together.video

import android.os.Bundle
import com.jalrofen.together.activity.UnityAliveActivity
import com.jalrofen.together.util.StatusBarUtil
import com.jalrofen.together.R

class HamletVideoActivity : UnityAliveActivity() {

    private var fragment: HamletVideoFragment? = null

    override fun onBackPressed() {
        // A null fragment or a false return means nothing consumed the press, so the activity
        // closes.
        val handled = fragment?.handleBackPress() == true
        if (!handled) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_hamlet_video_activity)
        StatusBarUtil.setTransparentStatusBar(this)

        fragment = HamletVideoFragment()
        fragment!!.setArguments(intent.getBundleExtra("fragment_args"))
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment!!)
            .commitAllowingStateLoss()
    }
}
