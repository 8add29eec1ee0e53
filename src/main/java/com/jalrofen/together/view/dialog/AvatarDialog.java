package com.jalrofen.together.view.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.model.Avatar;

import java.util.List;

/**
 * Avatar grid with 4 columns and its own layout and size ratios on top of AvatarManageDialog.
 */
public class AvatarDialog extends AvatarManageDialog {

    public AvatarDialog(@NonNull Context context, List<Avatar> dataList, boolean isRemoveMode) {
        super(context, dataList, isRemoveMode);
    }

    /**
     * No-op override, so the base class's list-height step does nothing here.
     */
    @Override
    protected void updateListHeight() {
    }

    @Override
    protected int getSpanCount() {
        return 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hamlet__dialog_avatar;
    }

    @Override
    protected float getHeightRatio() {
        return 0.76f;
    }

    @Override
    protected float getWidthRatio() {
        return 0.42f;
    }
}
