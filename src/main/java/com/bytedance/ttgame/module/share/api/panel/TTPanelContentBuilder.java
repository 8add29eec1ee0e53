/*
 * Collects share-panel settings into a single TTPanelContent through chained setters, each of
 * which writes one field and returns the builder. The constructor stores the activity first. build
 * hands back that same instance rather than a copy, so with* calls made after build still change
 * the object already returned, and repeated build calls return one shared object.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;
import com.bytedance.ttgame.module.share.api.callback.TTPanelItemsCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

import java.util.HashMap;

import org.json.JSONObject;

public class TTPanelContentBuilder {
    private TTPanelContent panelContent = new TTPanelContent();

    public TTPanelContentBuilder(Activity activity) {
        panelContent.activity = activity;
    }

    private TTPanelContentBuilder withData(JSONObject data) {
        panelContent.data = data;
        return this;
    }

    private TTPanelContentBuilder withPanelItemsCallback(TTPanelItemsCallback panelItemsCallback) {
        panelContent.panelItemsCallback = panelItemsCallback;
        return this;
    }

    private TTPanelContentBuilder withResourceId(String resourceId) {
        panelContent.resourceId = resourceId;
        return this;
    }

    public TTPanelContent build() {
        return panelContent;
    }

    public TTPanelContentBuilder withDisableGetShareInfo(boolean disableGetShareInfo) {
        panelContent.disableGetShareInfo = disableGetShareInfo;
        return this;
    }

    /**
     * The map is stored by reference, so later changes the caller makes to it show up in the panel
     * content.
     */
    public TTPanelContentBuilder withIconResources(HashMap<TTPanelItemType, Integer> iconResources) {
        panelContent.iconResources = iconResources;
        return this;
    }

    public TTPanelContentBuilder withPanelActionCallback(OnTTPanelActionCallback onPanelActionCallback) {
        panelContent.onPanelActionCallback = onPanelActionCallback;
        return this;
    }

    public TTPanelContentBuilder withPanelId(String panelId) {
        panelContent.panelId = panelId;
        return this;
    }

    public TTPanelContentBuilder withShareContent(TTShareModel shareContent) {
        panelContent.shareContent = shareContent;
        return this;
    }
}
