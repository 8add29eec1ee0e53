/*
 * Shows a static explanation panel: it inflates its layout into itself and centres the content.
 * The click handler is empty, so clicks routed here have no effect.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrofen.together.R;

public class AvatarHowCloneView extends RelativeLayout implements View.OnClickListener {

    public AvatarHowCloneView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_avatar_how_clone, this);

        getResources().getDimensionPixelSize(R.dimen.guide_dialog_height);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The XML constructor runs the same inflation as the code constructor.
     */
    public AvatarHowCloneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
