/*
 * Gson-mapped holder for one image entry: its link, its jump link and a JSON string of extra info,
 * each read through a plain getter.
 */
package com.bytedance.ttgame.module.notice.api;

import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("image_link") public String imageLink;
    @SerializedName("image_jump_link") public String imageJumpLink;
    // Will be a json string
    @SerializedName("image_info_json") public String imageInfoJson;

    public String getImageInfoJson() {
        return imageInfoJson;
    }

    public String getImageJumpLink() {
        return imageJumpLink;
    }

    public String getImageLink() {
        return imageLink;
    }

    /**
     * Each field is followed by a newline, including the last one, and a null field prints as the
     * text null.
     */
    @Override
    public String toString() {
        return "imageLink: " + imageLink + "\n"
                + "imageJumpLink: " + imageJumpLink + "\n"
                + "imageInfoJson: " + imageInfoJson + "\n";
    }
}
