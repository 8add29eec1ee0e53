/*
 * Wraps the resource ids the downloader's notification code uses, returning each one from a static
 * getter. Most come from the downloader's own generated R class, including view ids in the
 * notification layout, a color, a layout and a title style. The last two return framework
 * attribute ids from android.R, which NotificationUtil passes to obtainStyledAttributes when
 * reading the title style.
 */
package com.bytedance.hades.downloader.impl.util;

import com.bytedance.hades.downloader.R;

public class ResourceUtil {

    public static int getDownloadActionId() {
        return R.id.download_action;
    }

    public static int getDownloadDescId() {
        return R.id.download_desc;
    }

    public static int getDownloadIconId() {
        return R.id.download_icon;
    }

    public static int getDownloadProgressId() {
        return R.id.download_progress_new;
    }

    public static int getDownloadResultId() {
        return R.id.download_result;
    }

    public static int getDownloadSizeId() {
        return R.id.download_size;
    }

    public static int getDownloadStatusId() {
        return R.id.download_status;
    }

    public static int getDownloadTextId() {
        return R.id.download_text;
    }

    public static int getNotificationColorId() {
        return R.color.download_notification_material_background_color;
    }

    /**
     * Layout whose views carry the download_* ids returned by the getters above.
     */
    public static int getNotificationLayout() {
        return R.layout.download_notification_layout;
    }

    public static int getNotificationRootId() {
        return R.id.download_root;
    }

    /**
     * NotificationUtil compares this color with the title style's text color to decide whether
     * notifications look material.
     */
    public static int getNotificationTitleColor() {
        return R.color.download_notification_title_color;
    }

    public static int getNotificationTitleStyle() {
        return R.style.download_style_notification_title;
    }

    /**
     * Framework attributes, not app resources; their order in the attrs array decides the index
     * used to read them.
     */
    public static int getAndroidTextColor() {
        return android.R.attr.textColor;
    }

    public static int getAndroidTextSize() {
        return android.R.attr.textSize;
    }
}
