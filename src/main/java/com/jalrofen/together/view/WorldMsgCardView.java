/*
 * Renders a chat-message card for a world. Given a message, it parses the world id and looks the
 * world up in a process-wide cache or fetches it. It then shows the cover, counts, name and
 * author, or one of three error states. bindMessage ignores a repeat of the same id; otherwise it
 * resets the views and clears the previous model and error code before fetching, so recycled cards
 * don't show stale data. Each fetch callback checks that the card still wants the id it asked for
 * before touching the views. Tapping the card opens the world's detail when a model is bound, and
 * the refresh icon retries the fetch.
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
import com.jalrofen.together.fragment.WorldDetailEntranceFragment;
import com.jalrofen.together.im.message.content.WorldContent;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorldMsgCardView extends FrameLayout implements View.OnClickListener {

    private static String logTag = CommonUtil.addAppPrefix("WorldMsgCardView");
    private String worldId;
    private WorldModel worldModel;
    private ImageView coverImage, refreshButton, avatarImage;
    private View statsPanel;
    private TextView visitedText, usersText, likedText, nameText, authorNameText;
    /**
     * Static, so it is shared by every card and keyed by world id. Only non-null successful
     * results are stored, and entries stay until clearCache runs.
     */
    private static final Map<String, WorldModel> worldCache = new ConcurrentHashMap<>();
    /**
     * The code of the last failed fetch for the current world id, where 0 means none. onClick uses
     * it to choose a toast.
     */
    private int errorCode = 0;


    public WorldMsgCardView(Context context) {
        super(context);
        initViews();
    }

    public WorldMsgCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The three error states differ only in cover image, text and refresh visibility. Only the
     * generic load failure shows the refresh button.
     */
    private void showUnavailable() {
        if (getContext() == null) {
            return;
        }
        coverImage.setImageResource(R.drawable.bg_world_card_cover_illegal);
        refreshButton.setVisibility(View.GONE);
        statsPanel.setVisibility(View.GONE);
        nameText.setText(StarlingUtil.getAppString(R.string.WorldMsgCardView_str1));
        avatarImage.setVisibility(View.GONE);
        authorNameText.setVisibility(View.GONE);
    }


    private void showLoadFailed() {
        if (getContext() == null) {
            return;
        }
        coverImage.setImageResource(R.drawable.bg_world_card_cover_load_error);
        refreshButton.setVisibility(View.VISIBLE);
        statsPanel.setVisibility(View.GONE);
        nameText.setText(StarlingUtil.getAppString(R.string.WorldMsgCardView_str2));
        avatarImage.setVisibility(View.GONE);
        authorNameText.setVisibility(View.GONE);
    }

    private void showNoAccess() {
        if (getContext() == null) {
            return;
        }
        coverImage.setImageResource(R.drawable.bg_world_card_cover_non_access);
        refreshButton.setVisibility(View.GONE);
        statsPanel.setVisibility(View.GONE);
        nameText.setText(StarlingUtil.getAppString(R.string.WorldMsgCardView_str3));
        avatarImage.setVisibility(View.GONE);
        authorNameText.setVisibility(View.GONE);
    }

    /**
     * Affects every card. Later fetches for any id go to the network again.
     */
    public static void clearCache() {
        worldCache.clear();
    }

    private void initViews() {
        // Inflates into this FrameLayout, so the child views exist before the lookups below.
        inflate(getContext(), R.layout.layout_world_msg_card, this);
        findViewById(R.id.iv_click).setOnClickListener(this);
        coverImage = findViewById(R.id.iv_world_cover);
        refreshButton = findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);
        statsPanel = findViewById(R.id.ll_statistics_panel);
        visitedText = findViewById(R.id.tv_visited);
        visitedText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        usersText = findViewById(R.id.tv_users);
        usersText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        likedText = findViewById(R.id.tv_liked);
        likedText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        nameText = findViewById(R.id.tv_world_name);
        nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        avatarImage = findViewById(R.id.iv_author_avatar);
        authorNameText = findViewById(R.id.tv_author_name);
    }

    /**
     * Placeholder state while a fetch is pending: stats and refresh are hidden and the texts are
     * emptied.
     */
    private void resetViews() {
        if (getContext() == null) {
            return;
        }
        coverImage.setImageResource(R.drawable.bg_world_card_cover_load_error);
        refreshButton.setVisibility(View.GONE);
        statsPanel.setVisibility(View.GONE);
        nameText.setText("");
        avatarImage.setImageResource(R.drawable.bg_image_loading);
        authorNameText.setText("");
    }

    /**
     * Returns without change for a null model, so a success with null data leaves the placeholder
     * in place. Setting worldModel is what lets a tap open the detail.
     */
    public void bindWorld(WorldModel model) {
        if (getContext() == null || model == null) {
            return;
        }
        worldModel = model;
        Context context = getContext();
        ImageLoader.loadImage(context, coverImage, model.getInfo().getCover());
        refreshButton.setVisibility(View.GONE);
        statsPanel.setVisibility(View.VISIBLE);
        visitedText.setText(CommonUtil.formatCount(model.getStatistic().getVisited()));
        usersText.setText(CommonUtil.formatCount(model.getStatistic().getUsers()));
        likedText.setText(CommonUtil.formatCount(model.getStatistic().getLiked()));
        nameText.setText(model.getWorldName());
        ImageLoader.loadImage(context, avatarImage, model.getAuthor().getAvatar());
        avatarImage.setVisibility(View.VISIBLE);
        authorNameText.setText(model.getAuthor().getName());
        authorNameText.setVisibility(View.VISIBLE);
    }

    public void bindMessage(Message message) {
        if (message == null) {
            return;
        }
        WorldContent worldContent = WorldContent.parse(message.getContent());
        if (worldContent == null || TextUtils.isEmpty(worldContent.worldId)) {
            return;
        }
        // With the same id already shown, the current state is kept and nothing is refetched. This
        // also keeps an error state on screen until refresh is tapped.
        if (TextUtils.equals(worldId, worldContent.worldId)) {
            return;
        }
        worldId = worldContent.worldId;
        resetViews();
        worldModel = null;
        errorCode = 0;
        fetchInfo();
    }

    public void fetchInfo() {
        if (TextUtils.isEmpty(worldId)) {
            HamletLogUtil.e(logTag, "fetchInfo, no worldId");
            return;
        }
        // A cache hit binds right away and sends no request.
        WorldModel cachedWorld = worldCache.get(worldId);
        if (cachedWorld != null) {
            bindWorld(cachedWorld);
            return;
        }
        // Refresh is disabled while the request is in flight, and both callbacks enable it again.
        refreshButton.setEnabled(false);
        // requestedId pins the id this request was for. If bindMessage switches worldId before the
        // reply arrives, the result is still cached but not shown.
        final String requestedId = worldId;
        HamletApi.getWorld(requestedId, new ResultCallback<WorldModel>() {
            @Override
            public void onSuccess(@Nullable WorldModel data, int code, String message) {
                refreshButton.setEnabled(true);
                if (data != null) {
                    worldCache.put(requestedId, data);
                }
                if (TextUtils.equals(worldId, requestedId)) {
                    bindWorld(data);
                }
            }

            @Override
            public void onFailure(@Nullable WorldModel data, int code, String errorMessage) {
                refreshButton.setEnabled(true);
                if (!TextUtils.equals(worldId, requestedId)) {
                    return;
                }
                errorCode = code;
                // -210001 and -20202 each have their own state. Any other failure code shows the
                // retryable load-failed state.
                if (code == -210001) {
                    showUnavailable();
                } else if (code == -20202) {
                    showNoAccess();
                } else {
                    showLoadFailed();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no model bound, only the two specific error codes give a toast. A generic failure
        // or a pending load gives no feedback on tap.
        if (id == R.id.iv_click) {
            if (worldModel != null) {
                WorldDetailEntranceFragment.launch(worldModel);
            } else {
                if (errorCode == -210001) {
                    ToastUtil.showToastById(R.string.WorldMsgCardView_str1);
                } else if (errorCode == -20202) {
                    ToastUtil.showToastById(R.string.WorldMsgCardView_str3);
                }
            }
        } else if (id == R.id.iv_refresh) {
            fetchInfo();
        }
    }
}
