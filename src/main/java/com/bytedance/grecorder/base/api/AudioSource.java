/*
 * Base for audio inputs that stores the id given to updateTrackId in a protected field for
 * subclasses and logs each change.
 */
package com.bytedance.grecorder.base.api;

import com.bytedance.grecorder.base.log.RecorderLog;

public abstract class AudioSource implements Source {
    protected String trackId;

    public AudioSource(String name) {

    }

    @Override
    public void updateTrackId(String trackId) {
        this.trackId = trackId;
        RecorderLog.i("AudioSource update TrackId:" + this.trackId);
    }
}
