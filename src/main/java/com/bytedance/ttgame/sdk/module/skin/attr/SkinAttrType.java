/*
 * Maps each skinnable XML attribute name to the code that applies it to a view. Each constant's
 * apply fetches a resource named by attrValueRef from the ResourceManager that SkinManager
 * currently holds, so the active skin suffix is used at call time. The value is set only on view
 * types that support it. A missing resource leaves the view unchanged, except for BACKGROUND,
 * which falls back to a color.
 */
package com.bytedance.ttgame.sdk.module.skin.attr;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bytedance.ttgame.sdk.module.skin.ResourceManager;
import com.bytedance.ttgame.sdk.module.skin.SkinManager;

public enum SkinAttrType {

    /**
     * Tries a drawable first and, when none is found, uses the color of the same name for the
     * background.
     */
    BACKGROUND("background") {
        @Override
        public void apply(View view, String attrValueRef) {
            Drawable background = getResourceManager().getDrawableByName(attrValueRef);
            Log.w("{gsdk_skin}", "changing skin for background");
            if (background != null) {
                view.setBackgroundDrawable(background);
            } else {
                view.setBackgroundColor(getResourceManager().getColor(attrValueRef));
            }
        }
    },
    /**
     * Loads a ColorStateList so that state-dependent text colors carry over; views that are not
     * text views are ignored.
     */
    COLOR("textColor") {
        @Override
        public void apply(View view, String attrValueRef) {
            Log.w("{gsdk_skin}", "changing skin for textColor");
            if (view instanceof TextView) {
                ColorStateList color = getResourceManager().getColorStateList(attrValueRef);
                if (color == null) {
                    return;
                } else {
                    ((TextView) view).setTextColor(color);
                }
            } else if (view instanceof RadioButton) {
                ColorStateList color = getResourceManager().getColorStateList(attrValueRef);
                if (color == null) {
                    return;
                } else {
                    ((RadioButton) view).setTextColor(color);
                }
            }
        }
    },
    /**
     * Only ImageView content is changed; other views keep their image.
     */
    SRC("src") {
        @Override
        public void apply(View view, String attrValueRef) {
            Log.w("{gsdk_skin}", "changing skin for src");
            if (view instanceof ImageView) {
                Drawable drawable = getResourceManager().getDrawableByName(attrValueRef);
                if (drawable == null) {
                    return;
                } else {
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }
        }
    },
    /**
     * Applies only to ListView dividers; a missing drawable keeps the current divider.
     */
    DIVIDER("divider") {
        @Override
        public void apply(View view, String attrValueRef) {
            Log.w("{gsdk_skin}", "changing skin for divider");
            if (view instanceof ListView) {
                Drawable drawable = getResourceManager().getDrawableByName(attrValueRef);
                if (drawable == null) {
                    return;
                } else {
                    ((ListView) view).setDivider(drawable);
                }
            }
        }
    },
    /**
     * Replaces the check mark drawable of a CheckBox; other views are skipped.
     */
    BUTTON("button") {
        @Override
        public void apply(View view, String attrValueRef) {
            Log.w("{gsdk_skin}", "changing skin for button");
            if (view instanceof CheckBox) {
                Drawable drawable = getResourceManager().getDrawableByName(attrValueRef);
                if (drawable == null) {
                    return;
                } else {
                    ((CheckBox) view).setButtonDrawable(drawable);
                }
            }
        }
    },
    /**
     * Replaces the progress drawable of a ProgressBar; other views are skipped.
     */
    PROGRESS_DRAWABLE("progressDrawable") {
        @Override
        public void apply(View view, String attrValueRef) {
            Log.w("{gsdk_skin}", "changing skin for progressDrawable");
            if (view instanceof ProgressBar) {
                Drawable drawable = getResourceManager().getDrawableByName(attrValueRef);
                if (drawable == null) {
                    return;
                } else {
                    ((ProgressBar) view).setProgressDrawable(drawable);
                }
            }
        }
    },
    /**
     * A result of -1 from getDimension means the dimension was not found, so the current width is
     * kept. Otherwise the pixel value replaces the layout params width, and setLayoutParams makes
     * the view lay out again.
     */
    LAYOUT_WIDTH("layout_width") {
        @Override
        public void apply(View view, String attrValueRef) {
            Log.w("{gsdk_skin}", "changing skin for layout_width");
            int width = getResourceManager().getDimension(attrValueRef);
            if (width == -1) {
                return;
            } else {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                view.setLayoutParams(params);
            }
        }
    },
    /**
     * Same steps as LAYOUT_WIDTH, but for the height.
     */
    LAYOUT_HEIGHT("layout_height") {
        @Override
        public void apply(View view, String attrValueRef) {
            Log.w("{gsdk_skin}", "changing skin for layout_height");
            int height = getResourceManager().getDimension(attrValueRef);
            if (height == -1) {
                return;
            } else {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    };

    /**
     * The XML attribute name this constant handles, such as textColor for COLOR.
     */
    String attrType;

    public String getAttrType() {
        return attrType;
    }

    /**
     * Fetched on every call, so a skin change in SkinManager takes effect on the next apply.
     */
    public ResourceManager getResourceManager() {
        return SkinManager.INSTANCE.getResourceManager();
    }

    SkinAttrType(String attrType) {
        this.attrType = attrType;
    }

    /**
     * attrValueRefName is passed to ResourceManager, which appends the skin suffix before the
     * lookup.
     */
    public abstract void apply(View view, String attrValueRefName);

}
