/*
 * Minimal lifecycle shared by media inputs: start, stop and a track id update.
 */
package com.bytedance.grecorder.base.api;

public interface Source {

    void start();

    void stop();

    void updateTrackId(String trackId);
}
