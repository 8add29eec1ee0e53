/*
 * A text view that shows how an avatar is obtained, as a coloured capsule label. Callers pass an
 * integer method code to setMethod. That call sets the background drawable, text colour and
 * localized text together, so the three always match one case.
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

/**
 * The lint check is silenced because the view extends the platform TextView directly rather than
 * an AppCompat variant.
 */
@SuppressLint("AppCompatCustomView")
public class AvatarAcquisitionMethodTextView extends TextView {

    public AvatarAcquisitionMethodTextView(Context context) {
        super(context);
        initViews();
    }

    public AvatarAcquisitionMethodTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
    }

    public void setMethod(int method){
        // Code 1 shows the free label, 2 the VIP trial label and 4 the free challenge label. Every
        // other value, including 0 and 3, reuses the challenge capsule and purple colour but with
        // the paid-material text.
        switch (method){
            case 1:
                // A null theme is passed, so the drawable is resolved without theme attributes.
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_free_capsule, null));
                setTextColor(getResources().getColor(R.color.new_free_text_green));
                // The label text is loaded through StarlingUtil with the view's context rather
                // than straight from resources.
                setText(StarlingUtil.getContextString(getContext(), R.string.community_free));
                break;
            case 2:
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_vip_capsule, null));
                setTextColor(getResources().getColor(R.color.vip_orange));
                setText(StarlingUtil.getContextString(getContext(), R.string.free_vip_trial));
                break;
            case 4:
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_free_challenge_capsule, null));
                setTextColor(getResources().getColor(R.color.free_challenge_purple));
                setText(StarlingUtil.getContextString(getContext(), R.string.free_challenge));
                break;
            // Shares its drawable and colour with case 4; only the string differs.
            default:
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_free_challenge_capsule, null));
                setTextColor(getResources().getColor(R.color.free_challenge_purple));
                setText(StarlingUtil.getContextString(getContext(), R.string.paid_material_tap));
        }
    }
}
