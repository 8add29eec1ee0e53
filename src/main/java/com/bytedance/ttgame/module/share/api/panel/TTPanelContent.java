package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;
import com.bytedance.ttgame.module.share.api.callback.TTPanelItemsCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * What a share panel shows: filled by TTPanelContentBuilder.
 */
public class TTPanelContent {
    Activity activity;
    JSONObject data;
    TTPanelItemsCallback panelItemsCallback;
    String resourceId;
    boolean disableGetShareInfo;
    HashMap<TTPanelItemType, Integer> iconResources;
    OnTTPanelActionCallback onPanelActionCallback;
    String panelId;
    TTShareModel shareContent;
}
