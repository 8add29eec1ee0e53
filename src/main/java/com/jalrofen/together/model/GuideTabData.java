package com.jalrofen.together.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Describes one guide tab: a TabType number, a name, its pages and a reportEventBase number.
 */
public class GuideTabData {

    /**
     * Tab type constants numbered 0 to 6.
     */
    public interface TabType {
        int LearnPara = 0;
        int GetAvatar = 1;
        int AvatarClone = 2;
        int Portal = 3;
        int BasicOp = 4;
        int MainIntro = 5;
        int MenuIntro = 6;
    }

    public int tabType;
    public String tabName;
    public List<GuidePageData> pageDataList;
    public int reportEventBase;


    /**
     * Tabs are equal when their tabType matches, whatever their names or pages.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof GuideTabData) {
            GuideTabData model = (GuideTabData) obj;
            return model.tabType == this.tabType;
        }
        return false;
    }
}
