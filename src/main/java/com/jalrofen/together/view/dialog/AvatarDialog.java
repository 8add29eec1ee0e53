/*
 * Specialises the avatar management dialog. The context-only constructor starts it with an empty
 * list, not in remove mode, and its onCreate swaps the content for a single new-avatar card whose
 * close action dismisses the dialog. setAvatar and setGlobalId feed that card, while layout, span
 * count and size ratios are fixed overrides.
 */
package com.jalrofen.together.view.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.view.SysNewAvatarView;

import java.util.ArrayList;
import java.util.List;

public class AvatarDialog extends AvatarManageDialog {

    public AvatarDialog(@NonNull Context context, List<Avatar> dataList, boolean isRemoveMode) {
        super(context, dataList, isRemoveMode);
    }

    /** One new avatar offered in a SysNewAvatarView card; the card's close dismisses the dialog. */
    private SysNewAvatarView newAvatarView;

    public AvatarDialog(@NonNull Context context) {
        // Chains to the list constructor first, so the card is assigned only after super
        // construction; onCreate runs later, on the first show, when the card is already set.
        this(context, new ArrayList<Avatar>(), false);
        newAvatarView = new SysNewAvatarView(context);
        newAvatarView.setActionHandler(this::dismiss);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when built through the three-argument constructor; then this override leaves the
        // content as super.onCreate left it.
        if (newAvatarView != null) {
            setContentView(newAvatarView);
        }
    }

    /**
     * Forwards to the card, which exists only when the context-only constructor built this dialog.
     */
    public void setAvatar(Avatar avatar) {
        newAvatarView.setAvatar(avatar);
    }

    public void setGlobalId(Long globalId) {
        newAvatarView.setGlobalId(globalId);
    }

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
