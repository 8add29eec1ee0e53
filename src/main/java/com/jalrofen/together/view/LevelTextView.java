/*
 * Shows a level badge. setLevel picks a background drawable, a text color and a localized label
 * from a fixed set of resources according to the given level number.
 */
package com.jalrofen.together.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.jalrofen.together.util.resource.StarlingUtil;

@SuppressLint("AppCompatCustomView")
public class LevelTextView extends TextView {

    public LevelTextView(Context context) {
        super(context);
        init();
    }

    public LevelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Levels 5, 4, 3 and 2 each have their own background, color and label. Any other value, such
     * as 1, 0, 6 or a negative number, takes the default branch with its own set. Every branch
     * sets all three properties, so calling setLevel again fully replaces the previous look.
     */
    public void setLevel(int level) {
        switch (level) {
            case 5:
                setBackground(ResourcesCompat.getDrawable(getResources(), 2131230848, null));
                setTextColor(getResources().getColor(2131099930));
                setText(StarlingUtil.getContextString(getContext(), 2131887051));
                break;
            case 4:
                setBackground(ResourcesCompat.getDrawable(getResources(), 2131230846, null));
                setTextColor(getResources().getColor(2131099928));
                setText(StarlingUtil.getContextString(getContext(), 2131887050));
                break;
            case 3:
                setBackground(ResourcesCompat.getDrawable(getResources(), 2131230845, null));
                setTextColor(getResources().getColor(2131099927));
                setText(StarlingUtil.getContextString(getContext(), 2131887049));
                break;
            case 2:
                setBackground(ResourcesCompat.getDrawable(getResources(), 2131230844, null));
                setTextColor(getResources().getColor(2131099926));
                setText(StarlingUtil.getContextString(getContext(), 2131887048));
                break;
            default:
                setBackground(ResourcesCompat.getDrawable(getResources(), 2131230847, null));
                setTextColor(getResources().getColor(2131099929));
                setText(StarlingUtil.getContextString(getContext(), 2131887047));
                break;
        }
    }
}
