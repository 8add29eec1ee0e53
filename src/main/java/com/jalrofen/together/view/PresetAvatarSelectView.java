/*
 * Shows four preset avatars read from a bundled JSON asset and tracks which one is selected.
 * Construction inflates the layout, binds the four image views in order, loads up to four Avatar
 * entries for the current environment and draws them, so position i means both view i and avatar
 * i. Clicks and selectAvatar both go through setCurrentPos, which redraws every item. The redraw
 * outlines the selected image and passes it to the listener.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预设形象选择
 */
public class PresetAvatarSelectView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = CommonUtil.addAppPrefix("PresetAvatarSelectView");

    /**
     * The four bound image views in layout order; their index is the position used by every other
     * method.
     */
    private final List<ShapeableImageView> avatarViews = new ArrayList<>();
    /**
     * Filled once by loadPresetAvatars. It holds nothing when the config has fewer than four
     * entries, and fewer than four avatars when an entry is not an object.
     */
    private final List<Avatar> avatars = new ArrayList<>();
    /**
     * -1 means nothing is selected; setCurrentPos never sets it back below zero.
     */
    private int currentPos = -1;
    private AvatarSelectListener avatarSelectListener;

    public PresetAvatarSelectView(Context context) {
        super(context);
        initViews();
    }

    public PresetAvatarSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Assigns fixed author data by index, and an index outside 0 to 3 leaves an empty Author. The
     * caller passes avatars.size(), so a skipped JSON entry shifts the later authors down one
     * slot: if entry 1 is skipped, entry 2 gets the author for index 1.
     */
    private void fillAuthor(Avatar avatar, int index) {
        Avatar.Author author = new Avatar.Author();
        switch (index) {
            case 0:
                author.name = "Aria";
                author.avatar = "author_aria";
                break;
            case 1:
                author.name = "Rowan.P";
                author.avatar = "author_rowanp";
                break;
            case 2:
                author.name = "QVORA";
                author.avatar = "author_qvora";
                break;
            case 3:
                author.name = "miro";
                author.avatar = "author_miro";
                break;
        }
        avatar.author = author;
    }

    private ShapeableImageView bindAvatarView(int id) {
        ShapeableImageView imageView = findViewById(id);
        imageView.setOnClickListener(this);
        return imageView;
    }

    /**
     * Views are bound before the avatars load. The first refreshItems runs while currentPos is -1,
     * so it only sets images and calls no listener.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_preset_avatar_select, this);

        avatarViews.add(bindAvatarView(R.id.iv_avatar_1));
        avatarViews.add(bindAvatarView(R.id.iv_avatar_2));
        avatarViews.add(bindAvatarView(R.id.iv_avatar_3));
        avatarViews.add(bindAvatarView(R.id.iv_avatar_4));

        loadPresetAvatars();
        refreshItems();
    }

    /**
     * Reads the "Android" object of the asset and takes the array keyed by the current
     * environment's string form, then builds an Avatar from each of the first four entries. A
     * missing Android object or invalid JSON throws and is logged, keeping whatever was added
     * before the error.
     */
    private void loadPresetAvatars() {
        if (getContext() == null) {
            return;
        }
        String fileName = "avatar/create_role_config.json";
        String result = CommonUtil.readAssetText(getContext(), fileName);
        try {
            JSONObject json = new JSONObject(result);
            JSONObject androidConfig = json.optJSONObject("Android");
            JSONArray assets = androidConfig.optJSONArray(HamletEnvironment.currentEnv.toString());
            // All or nothing on count: three entries load no avatars at all, and entries past the
            // fourth are ignored.
            if (assets == null || assets.length() < 4) {
                return;
            }
            for (int i = 0; i < 4; i++) {
                JSONObject assetObj = assets.optJSONObject(i);
                if (assetObj == null) {
                    continue;
                }
                Avatar avatar = new Avatar();
                avatar.avatar_id = assetObj.optString("assetID");
                avatar.asset_name = assetObj.optString("assetName");
                avatar.bundle_name = assetObj.optString("assetBundleName");
                avatar.bundle = avatar.bundle_name;
                fillAuthor(avatar, avatars.size());
                avatars.add(avatar);
            }
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "loadPresetAvatars failed", e);
        }
    }

    /**
     * The drawable is found by name from the position, so position 2 shows ic_preset_avatar_2; the
     * image does not come from the JSON. The selected item gets a 2dp stroke and calls
     * onAvatarSelected, and every other item gets no stroke. A view whose avatar did not load is
     * left unchanged.
     */
    private void updateItem(@Nullable ShapeableImageView iv, @Nullable Avatar avatar, int pos) {
        if (iv == null || avatar == null || getContext() == null) {
            return;
        }
        Context context = getContext();
        iv.setImageResource(CommonUtil.getDrawableId(context, "ic_preset_avatar_" + pos));
        if (pos == currentPos) {
            iv.setStrokeWidth(CommonUtil.dpToPxInContext(context, 2.0F));
            if (avatarSelectListener != null) {
                avatarSelectListener.onAvatarSelected(iv, pos, avatar);
            }
        } else {
            iv.setStrokeWidth(0);
        }
    }

    /**
     * Redraws all four views, so the listener fires once per refresh, and only for the selected
     * item. This also happens when the selection is made from code.
     */
    private void refreshItems() {
        int count = avatarViews.size();
        for (int i = 0; i < count; i++) {
            ShapeableImageView iv = avatarViews.get(i);
            Avatar avatar = getAvatar(i);
            updateItem(iv, avatar, i);
        }
    }

    public Avatar getAvatar(int position) {
        if (avatars == null || avatars.isEmpty() || position < 0 || position >= avatars.size()) {
            return null;
        }
        return avatars.get(position);
    }

    /**
     * Negative values and the current value are ignored, so tapping the selected item again
     * neither redraws nor calls the listener. An index past the loaded avatars is still stored; no
     * item is then outlined, and getSelectedAvatar returns null.
     */
    public void setCurrentPos(int currentPos) {
        if (currentPos < 0 || currentPos == this.currentPos) {
            return;
        }
        this.currentPos = currentPos;
        refreshItems();
    }

    /**
     * An avatar not found by the list's equals-based indexOf gives -1, which setCurrentPos
     * ignores, so the old selection stays.
     */
    public void selectAvatar(@Nullable Avatar avatar) {
        int pos = avatars.indexOf(avatar);
        setCurrentPos(pos);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public Avatar getSelectedAvatar() {
        return getAvatar(currentPos);
    }

    @Override
    public void onClick(View v) {
        if (avatarViews == null || avatarViews.isEmpty()) {
            return;
        }
        // A view that is not one of the four gives -1, which is ignored.
        int position = avatarViews.indexOf(v);
        setCurrentPos(position);
    }

    /**
     * The listener is only called during a refresh, so registering it does not report the current
     * selection.
     */
    public void setAvatarSelectListener(AvatarSelectListener avatarSelectListener) {
        this.avatarSelectListener = avatarSelectListener;
    }

    public interface AvatarSelectListener {
        void onAvatarSelected(View view, int pos, Avatar avatar);
    }
}
