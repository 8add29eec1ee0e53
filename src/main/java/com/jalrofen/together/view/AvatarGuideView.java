/*
 * Shows a four-step guide overlay: a pager of step images, a looping video card on the first step,
 * and previous, next, skip, close and help controls. Every page change goes through the pager
 * callback, which plays or pauses the video, calls changeGuideStep to restyle the buttons and set
 * the texts, and reports the shown tab. The buttons never set the step directly; they move the
 * pager from currentStep and let the callback apply the change. Closing or finishing notifies the
 * GuideActionListener, or removes the view from its parent when none is set, and then stops and
 * suspends the video.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.HashMap;
import java.util.Map;

public class AvatarGuideView extends RelativeLayout implements View.OnClickListener {

    private static String logTag = CommonUtil.addAppPrefix("AvatarGuideView");

    /**
     * Skip, and next on the last step, call onFinish and then onClose; the close button calls only
     * onClose. When a listener is set, it must detach this view, because closeGuide then does not
     * remove it.
     */
    public interface GuideActionListener {
        void onClose();
        void onFinish();
    }

    /**
     * Starts at -1 so that the first selection of any page, 0 included, passes the duplicate check
     * in changeGuideStep. It holds the last step whose UI was applied, and onClick computes the
     * previous and next pages from it.
     */
    private int currentStep = -1;
    private VideoView videoView;
    private ImageView helpIcon;
    private TextView prevButton;
    private TextView nextButton;
    private TextView skipButton;
    private TextView stepLabel;
    private TextView descriptionText;
    private ViewPager2 pager;
    private GuideActionListener actionListener;
    
    private GuideAdapter guideAdapter;

    /**
     * Supplies a fixed set of image-only pages to the pager, one per guide step.
     */
    public static class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.PageViewHolder> {
        public static class PageViewHolder extends RecyclerView.ViewHolder {

            public ShapeableImageView imageView;

            public PageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            // Every position sets its drawable here, so a recycled holder never keeps another
            // step's image.
            if (position == 0){
                holder.imageView.setImageResource(getDrawableResForPosition(position));
                return;
            }
            holder.imageView.setImageResource(getDrawableResForPosition(position));
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_guide_pager, parent, false);
            return new PageViewHolder(itemView);
        }

        /**
         * The count of 4 must match the 0..3 range accepted by changeGuideStep and the currentStep
         * == 3 last-step check in onClick.
         */
        @Override
        public int getItemCount() {
            return 4;
        }

        /**
         * Maps pages 1..3 to their step images; page 0 and any other value fall through to the
         * first step's image.
         */
        private int getDrawableResForPosition(int position) {
            switch (position) {
                case 1:
                    return R.drawable.avatar_guide_step02;
                case 2:
                    return R.drawable.avatar_guide_step03;
                case 3:
                    return R.drawable.avatar_guide_step04;
                default:
                    return R.drawable.avatar_guide_step01;
            }
        }
    }

    public AvatarGuideView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this view, hooks the click targets, and then sets up the pager
     * adapter, the video and the page callback. Both constructors call it, so views exist before
     * any callback fires.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_avatar_guide, this);
        getResources().getDimensionPixelSize(R.dimen.guide_dialog_height);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor((R.color.tmcp_ui_dialog_background)));
        findViewById(R.id.btn_close_dialog).setOnClickListener(this);

        stepLabel = findViewById(R.id.step_label);
        stepLabel.setTypeface(TypefaceUtil.getSemiboldTypeface());
        descriptionText = findViewById(R.id.description);
        skipButton = (TextView) findViewById(R.id.skip_button);
        skipButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        skipButton.setOnClickListener(this);

        prevButton = findViewById(R.id.prev_button);
        helpIcon = findViewById(R.id.icon_help);
        helpIcon.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        pager = findViewById(R.id.pager);
        guideAdapter = new GuideAdapter();
        pager.setAdapter(guideAdapter);

        videoView = findViewById(R.id.video_view);
        ImageView videoImageCover = findViewById(R.id.video_image_cover);
        CardView videoCover = findViewById(R.id.video_cover);
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // bundled clip plays without being copied to a file.
        String videoUrl = "android.resource://" + getContext().getPackageName() + "/" + R.raw.avatar_create_guide;
        videoView.setVideoURI(Uri.parse(videoUrl));

        // Once prepared, the clip loops and is cropped to fill the view. The info listener hides
        // the still cover image only when the first video frame actually renders, so a black frame
        // is never shown while playback starts.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoImageCover.setVisibility(GONE);
                        videoCover.setVisibility(VISIBLE);
                    }
                    return true;
                }
            });
        });
        ImageView videoPlayIcon = findViewById(R.id.video_play_icon);
        // Tapping the video toggles play and pause, and the play icon is shown only while it is
        // paused.
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoPlayIcon.setVisibility(VISIBLE);
                } else {
                    videoView.start();
                    videoPlayIcon.setVisibility(GONE);
                }
            }
        });
        // Only page 0 shows the video card and plays it; other pages hide it and pause it. The
        // event reports a 1-based tab number, so selecting position 2 sends guide_tab 3.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                HamletLogUtil.d(logTag, "onPageSelected, position:" + position);
                if (position == 0){
                    videoCover.setVisibility(VISIBLE);
                    videoView.start();
                    videoPlayIcon.setVisibility(GONE);
                }else{
                    videoCover.setVisibility(GONE);
                    videoView.pause();
                }
                changeGuideStep(position);
                Map<String, Object> params = new HashMap<>();
                params.put("guide_tab", position+1);
                PageMonitor.getInstance().reportEvent("avatar_guide_show", params);
            }
        });
    }

    /**
     * Ignores a repeated position and anything outside 0..3, so the button styling below is
     * applied once per real step change.
     */
    private void changeGuideStep(int position) {
        if (currentStep == position) {
            HamletLogUtil.d(logTag, "changeGuideStep:" + position + ", already same");
            return;
        }
        if (position < 0 || position > 3) {
            HamletLogUtil.d(logTag, "changeGuideStep:" + position + ", invalid");
            return;
        }

        // On the first step the help icon is shown and the previous button gets a dimmed style;
        // other steps restore the normal previous style and hide the help icon.
        if (position == 0) {
            helpIcon.setVisibility(VISIBLE);
            prevButton.setBackground(getResources().getDrawable(R.drawable.bg_avatar_guide_first_step));
            prevButton.setTextColor(getResources().getColor(R.color.white_20));
        } else {
            prevButton.setTextColor(getResources().getColor(R.color.gray_20));
            prevButton.setBackground(getResources().getDrawable(R.drawable.bg_avatar_white_conner));
            helpIcon.setVisibility(GONE);
        }

        // The last step gives the next button an emphasised look and different text, matching
        // onClick, which finishes the guide instead of paging when currentStep is 3.
        if (position == 3) {
            nextButton.setBackgroundResource(R.drawable.bg_avatar_guide_next_last);
            nextButton.setTextColor(getResources().getColor(R.color.white));
            nextButton.setText(R.string.sc_9382_52917);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_avatar_white_conner);
            nextButton.setTextColor(getResources().getColor(R.color.gray_20));
            nextButton.setText(R.string.sc_9382_49347);
        }

        HamletLogUtil.d(logTag, "changeGuideStep:" + position);
        // Updated only after the checks above, so onClick always pages relative to the last step
        // that was actually applied.
        currentStep = position;
        switch (position) {
            case 0:
                // Each label is a two-digit step number followed by a localized title.
                stepLabel.setText("01 " + StarlingUtil.getContextString(getContext(), R.string.sc_9382_52927));
                descriptionText.setText(StarlingUtil.getContextString(getContext(), R.string.sc_9382_47030));
                // Disabling previous on step 0 keeps onClick from asking the pager for page -1.
                prevButton.setEnabled(false);
                break;
            case 1:
                prevButton.setEnabled(true);
                stepLabel.setText("02 " + StarlingUtil.getContextString(getContext(), R.string.sc_9382_54097));
                descriptionText.setText(StarlingUtil.getContextString(getContext(), R.string.sc_9382_49342));
                break;
            case 2:
                prevButton.setEnabled(true);
                stepLabel.setText("03 " + StarlingUtil.getContextString(getContext(), R.string.sc_9382_52928));
                descriptionText.setText(StarlingUtil.getContextString(getContext(), R.string.sc_9382_43054));
                break;
            case 3:
                prevButton.setEnabled(true);
                stepLabel.setText("04 " + StarlingUtil.getContextString(getContext(), R.string.sc_9382_54098));
                descriptionText.setText(StarlingUtil.getContextString(getContext(), R.string.sc_9382_51039));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close_dialog) {
            // The close button tells the bridge the guide was closed before tearing it down; skip
            // and finish do not send this.
            UnityBridge.tutorialChange("AvatarGuideClose", "true");
            closeGuide();
        } else if (id == R.id.skip_button) {
            finishGuide();
        } else if (id == R.id.prev_button) {
            // Moves the pager with animation; currentStep changes later, in onPageSelected, not
            // here.
            pager.setCurrentItem(currentStep - 1, true);
        } else if (id == R.id.next_button) {
            if (currentStep == 3) {
                finishGuide();
            } else {
                pager.setCurrentItem(currentStep + 1, true);
            }
        } else if (id == R.id.icon_help) {
            // Records the help click, then opens a help dialog on top of the guide.
            PageMonitor.getInstance().reportButtonClick(181, 1, -1);
            (new SimpleDialog(getContext())).show();
        }
    }

    /**
     * Calls onFinish before closeGuide, so a listener always sees onFinish followed by onClose.
     */
    private void finishGuide() {
        if (actionListener != null) {
            actionListener.onFinish();
        }
        closeGuide();
    }

    /**
     * With a listener, removal is left to the listener; otherwise the view detaches itself. The
     * video is released in both cases.
     */
    private void closeGuide() {
        if (actionListener != null) {
            actionListener.onClose();
        } else {
            removeFromParent();
        }
        releaseResources();
    }

    public void setActionHandler(GuideActionListener actionHandler) {
        this.actionListener = actionHandler;
    }

    private void releaseResources() {
        releaseVideoView();
    }

    /**
     * stopPlayback is followed by suspend. Any Throwable is logged and swallowed, so a media
     * failure cannot abort closing.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            try {
                videoView.stopPlayback();
                videoView.suspend();
            } catch (Throwable e) {
                HamletLogUtil.eWithThrowable(logTag, "releaseVideoView", e);
            }
        }
    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    private void removeFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    public AvatarGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
