/*
 * Renders an avatar card inside a chat message. bindMessage parses the message for an avatar id,
 * resets the card, and calls fetchAvatarInfo. fetchAvatarInfo uses a process-wide cache when it
 * can and otherwise requests the avatar from the server. A response binds only if the card still
 * shows the same id, which matters when the view is recycled. On failure a placeholder with a play
 * button appears, and tapping that button retries. Tapping the card opens the detail screen once
 * an avatar is bound.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.im.core.model.Message;
import com.jalrofen.together.R;
import com.jalrofen.together.fragment.AvatarDetailFragment;
import com.jalrofen.together.im.message.content.AvatarContent;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AvatarMsgCardView extends FrameLayout implements View.OnClickListener {

    private static String logTag = CommonUtil.addAppPrefix("AvatarMsgCardView");
    /**
     * Shared by every card and keyed by avatar id, so cards for the same avatar skip the network
     * after the first success; it is emptied only by clearCache.
     */
    private static final Map<String, Avatar> avatarCache = new ConcurrentHashMap<>();
    /**
     * The id this card currently represents; async callbacks compare against it to drop responses
     * meant for a previous binding.
     */
    private String avatarId;
    private ImageView coverImage;
    private ImageView playButton;
    private View detailsLayout;
    private TextView boughtCountText;
    private TextView likedCountText;
    private TextView nameText;
    private ImageView authorAvatar;
    private TextView authorNameText;
    private Avatar avatar;

    public AvatarMsgCardView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Failure state. The visible play button doubles as a retry, because onClick sends play_button
     * back to fetchAvatarInfo, and the name is allowed three lines here against one when bound.
     */
    private void showPlaceholder() {
        if (getContext() == null) {
            return;
        }
        coverImage.setImageResource(R.drawable.image_avatar_placeholder);
        playButton.setVisibility(VISIBLE);
        detailsLayout.setVisibility(GONE);
        nameText.setMaxLines(3);
        nameText.setText(StarlingUtil.getAppString(R.string.sc_9382_46186));
        authorAvatar.setVisibility(GONE);
        authorNameText.setVisibility(GONE);
    }

    public static void clearCache() {
        avatarCache.clear();
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_avatar_card_view, this);
        findViewById(R.id.card_layout).setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        playButton = (ImageView) findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        detailsLayout = findViewById(R.id.details_layout);
        boughtCountText = (TextView) findViewById(R.id.introduction);
        boughtCountText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        likedCountText = (TextView) findViewById(R.id.link_icon);
        likedCountText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        nameText = (TextView) findViewById(R.id.name);
        nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        authorAvatar = (ImageView) findViewById(R.id.author_avatar);
        authorNameText = (TextView) findViewById(R.id.name_text);
    }

    /**
     * Neutral loading state used while a new id is fetched; the play button stays hidden, so retry
     * is offered only after a failure.
     */
    private void resetViews() {
        if (getContext() == null) {
            return;
        }
        coverImage.setImageResource(R.drawable.image_avatar_placeholder);
        playButton.setVisibility(GONE);
        detailsLayout.setVisibility(GONE);
        nameText.setText("");
        authorAvatar.setImageResource(R.drawable.default_avatar_profile);
        authorNameText.setText("");
    }

    /**
     * Does nothing for a null avatar or an empty id, so a null server result leaves the card in
     * its reset state.
     */
    public void bindAvatar(Avatar avatar) {
        if (getContext() == null) {
            return;
        }
        if (avatar == null || TextUtils.isEmpty(avatar.avatar_id)) {
            return;
        }
        this.avatar = avatar;
        Context context = getContext();
        ImageLoader.loadImage(context, coverImage, avatar.cover_image);
        playButton.setVisibility(GONE);
        detailsLayout.setVisibility(VISIBLE);
        boughtCountText.setText(CommonUtil.formatCount(avatar.bought_count));
        likedCountText.setText(CommonUtil.formatCount(avatar.total_liked));
        nameText.setMaxLines(1);
        nameText.setText(avatar.name);

        ImageLoader.loadImage(context, authorAvatar, avatar.author.avatar);
        authorAvatar.setVisibility(VISIBLE);
        authorNameText.setText(avatar.author.name);
        authorNameText.setVisibility(VISIBLE);
    }

    public void bindMessage(Message message) {
        if (message == null) {
            return;
        }
        AvatarContent avatarContent = AvatarContent.parse(message.getContent());
        if (avatarContent == null || TextUtils.isEmpty(avatarContent.avatarId)) {
            return;
        }
        // Rebinding the same message, for example while scrolling, keeps the current content and
        // starts no new request.
        if (TextUtils.equals(this.avatarId, avatarContent.avatarId)) {
            return;
        }
        this.avatarId = avatarContent.avatarId;
        // Cleared so a tap during loading cannot open the avatar of the previous message.
        this.avatar = null;
        resetViews();
        fetchAvatarInfo();
    }

    public void fetchAvatarInfo() {
        if (TextUtils.isEmpty(this.avatarId)) {
            HamletLogUtil.e(logTag, "fetchInfo, no avatarId");
            return;
        }
        // A cache hit binds at once, without a request or a loading state.
        Avatar avatar = avatarCache.get(avatarId);
        if (avatar != null) {
            bindAvatar(avatar);
            return;
        }

        // Disabled while the request is in flight so the retry button cannot start duplicate
        // requests; both callbacks enable it again.
        playButton.setEnabled(false);

        // Captures the id at request time. If the card is rebound from "a" to "b" before "a"
        // returns, the "a" result is still cached but not shown.
        final String requestId = avatarId;
        HamletApi.getAvatarInfo(avatarId, 29, new ResultCallback<Avatar>() {
            @Override
            public void onFailure(@Nullable Avatar avatar, int code, String msg) {
                playButton.setEnabled(true);
                if (!TextUtils.equals(requestId, avatarId)) {
                    return;
                }
                showPlaceholder();
            }

            @Override
            public void onSuccess(@Nullable Avatar avatar, int code, String msg) {
                playButton.setEnabled(true);
                // ConcurrentHashMap rejects null values
                if (avatar != null) {
                    avatarCache.put(requestId, avatar);
                }
                if (!TextUtils.equals(requestId, avatarId)) {
                    return;
                }
                bindAvatar(avatar);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.card_layout) {
            if (avatar != null) {
                AvatarDetailFragment.startWithAvatar(avatar, false);
            }
        } else if (id == R.id.play_button) {
            fetchAvatarInfo();
        }
    }

    public AvatarMsgCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
