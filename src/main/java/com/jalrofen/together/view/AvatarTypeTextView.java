/*
 * Text chip with two visual states: setType swaps the background drawable, text color and
 * localized label between checked and unchecked. Both constructors call an empty initView, so the
 * chip shows whatever the layout sets until setType is first called.
 */
package com.jalrofen.together.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.jalrofen.together.R;
import com.jalrofen.together.util.resource.StarlingUtil;

@SuppressLint("AppCompatCustomView")
public class AvatarTypeTextView extends TextView {
    public AvatarTypeTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Each call sets all three properties, so calling it repeatedly with either value leaves a
     * consistent state.
     */
    public void setType(boolean isChecked) {
        if (isChecked) {
            setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_avatar_type_checked, null));
            setTextColor(getResources().getColor(R.color.white));
            setText(StarlingUtil.getContextString(getContext(), R.string.sc_9382_53732));
        } else {
            setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_avatar_type_unchecked, null));
            setTextColor(getResources().getColor(R.color.gray_40));
            setText(StarlingUtil.getContextString(getContext(), R.string.sc_9382_53731));
        }
    }

    public AvatarTypeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
    }
}
