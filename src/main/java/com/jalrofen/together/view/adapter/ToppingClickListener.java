/*
 * Handles a tap on an avatar's pin control. It turns the current topping flag into the requested
 * state, 1 to pin and 0 to unpin, reports the toggle, and sends the request. The result goes to
 * ToppingResponseCallback, which reads the adapter, avatar and position from this listener.
 */
package com.jalrofen.together.view.adapter;

import android.view.View;

import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.net.HamletApi;

class ToppingClickListener implements View.OnClickListener {
    final AvatarGridAdapter adapter;
    final Avatar avatar;
    final int position;

    ToppingClickListener(AvatarGridAdapter adapter, Avatar avatar, int position) {
        this.adapter = adapter;
        this.avatar = avatar;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A pinned avatar requests 0 and an unpinned one requests 1.
        final int toppingState = avatar.topping ? 0 : 1;
        PageMonitor.getInstance().reportToggleButtonClick(133, toppingState == 1);
        HamletApi.toppingAvatar(avatar.avatar_id, toppingState, new ToppingResponseCallback(this, toppingState));
    }
}
