package com.jalrofen.together.model;

/**
 * One page of a guide tab: an optional title, its text and its picture.
 */
public class GuidePageData {

    public String title;
    public String desc;
    public int imgResId;

    public GuidePageData(String title, String desc, int imgResId) {
        this.title = title;
        this.desc = desc;
        this.imgResId = imgResId;
    }
}
