/*
 * Vertical panel item with an icon, title and arrow from item_user_panel; the icon and title come
 * from XML attributes.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrofen.together.R;

public class UserPanelBtnView extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;
    public ImageView arrowView;


    private int iconRes;
    private String titleText;

    public UserPanelBtnView(Context context) {
        super(context);
        initViews();
    }

    public UserPanelBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is read as the icon resource and index 1 as the title, and both are copied into
        // fields before the array is recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserPanelBtnView);
        iconRes = array.getResourceId(0, 0);
        titleText = array.getString(1);
        array.recycle();

        initViews();
    }

    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.item_user_panel, this);

        iconView = findViewById(R.id.iv_user_item_icon);
        titleView = findViewById(R.id.tv_user_item_title);
        arrowView = findViewById(R.id.iv_arrow);

        // Stays 0 when the icon attribute is absent or the one-argument constructor is used, and
        // then the layout's own image is kept.
        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
        }

        // With the one-argument constructor titleText is null, which leaves the title empty.
        titleView.setText(titleText);
    }
}
