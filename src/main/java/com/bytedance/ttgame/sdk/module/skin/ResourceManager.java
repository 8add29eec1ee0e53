/*
 * Looks up skin resources by name in a given Resources object and package, adding an optional
 * suffix to each name so that one skin's variant is chosen. Each getter logs the name, resolves
 * its identifier with getIdentifier and loads the value. It returns -1 or null when Resources
 * throws NotFoundException. getOriginLayout alone skips the suffix.
 */
package com.bytedance.ttgame.sdk.module.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

public class ResourceManager {
    private final Resources mResources;
    private final String mPackageName;
    private final String mSuffix;

    private static final String DEFTYPE_DRAWABLE = "drawable";
    private static final String DEFTYPE_COLOR = "color";
    private static final String DEFTYPE_DIMEN = "dimen";
    private static final String DEFTYPE_LAYOUT = "layout";

    public ResourceManager(Resources resources, String packageName, String suffix) {
        mResources = resources;
        mPackageName = packageName;
        // A null suffix is stored as empty, so appendSuffix leaves names unchanged.
        mSuffix = (suffix == null) ? "" : suffix;
    }

    /**
     * Joins with an underscore, so name "bg" with suffix "dark" becomes "bg_dark".
     */
    private String appendSuffix(String name) {
        if (!TextUtils.isEmpty(mSuffix)) {
            StringBuilder sb = new StringBuilder();
            sb.append(name).append("_").append(mSuffix);
            name = sb.toString();
        }
        return name;
    }

    public int getColor(String name) {
        try {
            name = appendSuffix(name);
            Log.w("{gsdk_skin}", "getColor " + name);
            // Returns the resolved color as an int; -1 signals that the lookup failed.
            return mResources.getColor(mResources.getIdentifier(name, DEFTYPE_COLOR, mPackageName));
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
        }
        return -1;
    }

    public ColorStateList getColorStateList(String name) {
        try {
            name = appendSuffix(name);
            Log.w("{gsdk_skin}", "getColorStateList " + name);
            // Returns a state-dependent color list, or null when the resource cannot be loaded.
            return mResources.getColorStateList(mResources.getIdentifier(name, DEFTYPE_COLOR, mPackageName));
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
        }
        return null;
    }

    public int getDimension(String name) {
        try {
            name = appendSuffix(name);
            Log.w("{gsdk_skin}", "getDimension " + name);
            // The float size is cast down to whole pixels, so 12.7 becomes 12; -1 signals a failed
            // lookup.
            return (int) mResources.getDimension(mResources.getIdentifier(name, DEFTYPE_DIMEN, mPackageName));
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
        }
        return -1;
    }

    public Drawable getDrawableByName(String name) {
        try {
            name = appendSuffix(name);
            Log.w("{gsdk_skin}", "getDrawable " + name);
            // A null result tells callers to fall back or skip the change.
            return mResources.getDrawable(mResources.getIdentifier(name, DEFTYPE_DRAWABLE, mPackageName));
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
        }
        return null;
    }

    public int getLayout(String layoutName) {
        try {
            layoutName = appendSuffix(layoutName);
            Log.w("{gsdk_skin}", "getLayout " + layoutName);
            // getIdentifier returns 0 when no layout of that name exists, so callers get 0 rather
            // than -1 in that case.
            return mResources.getIdentifier(layoutName, DEFTYPE_LAYOUT, mPackageName);
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
        }
        return -1;

    }

    /**
     * Uses the name as given, for loading the unsuffixed layout.
     */
    public int getOriginLayout(String layoutName) {
        try {
            Log.w("{gsdk_skin}", "getOriginLayout " + layoutName);
            return mResources.getIdentifier(layoutName, DEFTYPE_LAYOUT, mPackageName);
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
        }
        return -1;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Resources getResources() {
        return mResources;
    }
}
