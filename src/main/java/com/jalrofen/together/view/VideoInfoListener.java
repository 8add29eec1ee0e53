/*
 * Hides a placeholder image once the media player reports that the first video frame has rendered.
 * Every other info event is ignored but still reported as handled by returning true.
 */
package com.jalrofen.together.view;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

class VideoInfoListener implements android.media.MediaPlayer.OnInfoListener {
    final AvatarHowCloneDialog dialog;
    final ImageView placeholderView;

    VideoInfoListener(AvatarHowCloneDialog dialog, ImageView placeholderView) {
        this.dialog = dialog;
        this.placeholderView = placeholderView;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

            placeholderView.setVisibility(View.GONE);

        }
        return true;
    }
}
