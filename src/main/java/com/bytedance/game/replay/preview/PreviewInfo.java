package com.bytedance.game.replay.preview;

import com.bytedance.game.geditor.api.GVideoEncodeSetting;
import com.bytedance.game.geditor.api.source.GAudioClip;
import com.bytedance.game.geditor.api.source.visual.GBaseSticker;
import com.bytedance.game.geditor.api.source.visual.GVideoClip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything a preview process needs to rebuild the edit: the sources, the output setting and
 * how the process loads its libraries. Travels to PreviewService inside the start intent.
 */
public class PreviewInfo implements Serializable {
    public List<GVideoClip> videoList = new ArrayList<>();
    public List<GAudioClip> audioList = new ArrayList<>();
    public List<GBaseSticker> stickerList = new ArrayList<>();
    public GVideoEncodeSetting setting;
    public boolean isDebug;
    public boolean isFrameDebug;
    public String soLoaderClassPath;
    public String subProcessInitCallbackClassPath;
}
