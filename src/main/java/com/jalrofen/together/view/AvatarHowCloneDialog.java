/*
 * Shows a centered dialog that loops a bundled demo video. A loading image is hidden once frames
 * render, tapping the video pauses or resumes it, a help icon opens a SimpleDialog and a close
 * icon dismisses the dialog. onCreate calls setupVideo before setContentView because setupVideo is
 * what creates contentView and videoView. dismiss stops and suspends playback before the dialog
 * closes.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.view.dialog.BaseDialog;

public class AvatarHowCloneDialog extends BaseDialog {

    private static final String logTag = CommonUtil.addAppPrefix("AvatarHowCloneDialog");
    private View contentView;
    private VideoView videoView;

    public AvatarHowCloneDialog(@NonNull Context context) {
        this(context, R.style.dialog_Theme_By);
    }

    /**
     * Builds the content view and wires all of its listeners. It assigns contentView, so it must
     * run before setContentView.
     */
    private void setupVideo(Context context) {
        contentView = new AvatarHowCloneView(context);
        videoView = contentView.findViewById(R.id.video_view);
        contentView.findViewById(R.id.iv_how_clone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMonitor.getInstance().reportButtonClick(180, 1, -1);
                new SimpleDialog(context).show();
            }
        });

        // The android.resource URI addresses the raw resource by package name and numeric resource
        // id, so the video plays straight from the app's resources.
        String videoPath = "android.resource://" + getContext().getPackageName() + "/" + R.raw.avatar_clone_demo;
        Uri uri = Uri.parse(videoPath);
        videoView.setVideoURI(uri);
        videoView.start();
        ImageView loadImage = contentView.findViewById(R.id.iv_load);
        // Looping and the cropping scale mode can only be set on the MediaPlayer, which VideoView
        // hands over once it is prepared. The info listener hides the loading image when the first
        // frame renders.
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setLooping(true);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mediaPlayer.setOnInfoListener(new VideoInfoListener(this, loadImage));
        });
        ImageView startImage = contentView.findViewById(R.id.iv_start);
        // Tapping the video toggles playback. The start icon is visible only while the video is
        // paused.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    startImage.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    startImage.setVisibility(View.GONE);
                }
            }
        });
        View closeView = contentView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(v -> dismiss());
    }
    /**
     * Stops and suspends the player. Any Throwable is logged rather than rethrown, so dismiss
     * still reaches super.dismiss.
     */
    private void releaseVideo() {
        if (videoView != null) {
            try {
                videoView.stopPlayback();
                videoView.suspend();
            } catch (Throwable t) {
                HamletLogUtil.eWithThrowable(logTag, "releaseVideoView", t);
            }
        }
    }

    @Override
    public void dismiss() {
        // Release runs first so playback stops before the window goes away.
        releaseVideo();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupVideo(getContext());
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Wrap-content sizing lets the content view decide the dialog's size. The 0.6 dim amount
        // darkens the screen behind the dialog.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setDimAmount(0.6f);
        window.setGravity( Gravity.CENTER );
        getWindow().setAttributes(wl);
    }

    public AvatarHowCloneDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
