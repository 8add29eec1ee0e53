// Stand-in for GSYVideoPlayer's standard player: a FrameLayout around android's VideoView with a thumb,
// title, back and fullscreen button; a subclass's getLayoutId() layout is inflated on top of them.
// setUp takes the url, startPlayLogic plays it; fullscreen moves the player into the activity's content.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.c;
import com.shuyu.gsyvideoplayer.f.b;

public class StandardGSYVideoPlayer extends FrameLayout {
    private VideoView videoView;
    private FrameLayout thumbContainer;
    private TextView titleTextView;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private String url;
    private b callBack;
    private int pausedAt = -1;
    private ViewGroup normalParent;
    private int normalIndex;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = button(context, android.R.drawable.ic_menu_close_clear_cancel, Gravity.TOP | Gravity.START);
        fullscreenButton = button(context, android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        videoView.setOnPreparedListener(player -> {
            thumbContainer.setVisibility(GONE);
            if (callBack != null) callBack.i(url);
        });
    }

    private ImageView button(Context context, int icon, int gravity) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public int getLayoutId() {
        return 0;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getThumbImageView() { return thumbContainer.getChildCount() > 0 ? thumbContainer.getChildAt(0) : null; }

    public TextView getTitleTextView() { return titleTextView; }

    public ImageView getBackButton() { return backButton; }

    public ImageView getFullscreenButton() { return fullscreenButton; }

    public void setVideoAllCallBack(b callBack) { this.callBack = callBack; }

    public void setIsTouchWiget(boolean touch) { }

    public void setNeedOrientationUtils(boolean need) { }

    public void setShowFullAnimation(boolean show) { }

    public void startPlayLogic() {
        if (url == null) return;
        c.setCurrent(this);
        if (callBack != null) callBack.v(url);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            pausedAt = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onVideoResume() {
        if (pausedAt >= 0) {
            videoView.seekTo(pausedAt);
            videoView.start();
            pausedAt = -1;
        }
    }

    /** Moves the player over the activity's content; c.p() or leaving fullscreen puts it back. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (normalParent != null || !(context instanceof Activity) || !(getParent() instanceof ViewGroup)) return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParent.removeView(this);
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Returns whether the player was fullscreen. */
    public boolean quitWindowFullscreen() {
        if (normalParent == null) return false;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex);
        normalParent = null;
        if (callBack != null) callBack.f(url);
        return true;
    }

    public void release() {
        videoView.stopPlayback();
    }
}
