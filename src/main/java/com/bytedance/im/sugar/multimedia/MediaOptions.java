/*
 * Base class holding shared media option defaults. All fields are private and have only getters,
 * so subclasses and callers always see the initial values, such as quality 40, offset -1 and an
 * empty tag.
 */
package com.bytedance.im.sugar.multimedia;

public abstract class MediaOptions {

    private int mode = 1;

    private int level = 2;

    private int offset = -1;

    private int step = 1;

    private int quality = 40;

    private String tag = "";

    private int timeout = 30;

    private int retryCount = 0;

    private boolean enabled = false;

    public String getTag() {
        return tag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMode() {
        return mode;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getLevel() {
        return level;
    }

    public int getOffset() {
        return offset;
    }

    public int getQuality() {
        return quality;
    }

    public int getStep() {
        return step;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
