/*
 * Treats the muxer as ready once any non-null track of type "video" exists in the inherited tracks
 * array, and keeps that track for getVideoTrack.
 */
package com.bytedance.ttgame.record.video.codec;

import com.bytedance.gamerecord.ulien.common.MuxerWrapper;

/**
 * select input video track for Muxer
 */
public class VideoTrackSelector extends MuxerWrapper {

  protected MediaTrackInfo videoTrack = null;

  public VideoTrackSelector(String outputPath) {
    super(outputPath);
  }

  @Override
  public boolean isReady() {
    // Keeps the first video track in array order; when none is found, the previously stored track
    // is left unchanged.
    MediaTrackInfo[] tracks = this.tracks;
    boolean found = false;
    for (MediaTrackInfo track : tracks) {
      if (track != null && track.getTrackType().equals("video")) {
        videoTrack = track;
        found = true;
        break;
      }
    }
    return found;
  }

  public MediaTrackInfo getVideoTrack() {
    return videoTrack;
  }
}
