/*
 * Holds fixed release-build constants for the audio recording library package.
 */
package com.bytedance.ttgame.record.audio;

public final class AudioBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.record.audio";
  public static final String BUILD_TYPE = "release";
}
