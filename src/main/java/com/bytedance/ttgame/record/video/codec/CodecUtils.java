/*
 * Static helpers that query the platform MediaCodec list to choose and size video encoders, and
 * that map audio settings to bitrates. The encoder lookups all start from listCodecs and keep only
 * encoders of the requested MIME type. From those they either pick the codec with the widest size
 * ranges, or the first hardware codec that fits a size and frame rate, or the largest alignment
 * among hardware codecs. Hardware detection uses the platform flag from Android Q and name-prefix
 * rules before it. calculateCompatibleSize clamps a requested size to a codec's limits,
 * estimateBitrate interpolates within a tier table, and isIgnoredCodecError consults a settings
 * map.
 */
package com.bytedance.ttgame.record.video.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Range;

import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class CodecUtils {
  private static final String TAG = "CodecUtils";
  /**
   * Each tier covers a half-open sample-rate range for one channel count and maps it linearly onto
   * an output bitrate range. Sample rates below 11025 or at or above 100000, channel counts other
   * than 1, 2 or 5, and 5 channels below 24000 match no tier and fall back to the formula in
   * estimateBitrate.
   */
  private static final List<BitrateTier> BITRATE_TIERS =
      Arrays.asList(new BitrateTier(11025, 16000, 1, 8000, 15999),
          new BitrateTier(16000, 24000, 1, 16000, 31999),
          new BitrateTier(24000, 32000, 1, 32000, 55999),
          new BitrateTier(32000, 48000, 1, 56000, 160000),
          new BitrateTier(48000, 100000, 1, 160001, 288000),
          new BitrateTier(11025, 16000, 2, 16000, 23999),
          new BitrateTier(16000, 24000, 2, 24000, 39999),
          new BitrateTier(24000, 32000, 2, 40000, 95999),
          new BitrateTier(32000, 48000, 2, 96000, 320001),
          new BitrateTier(48000, 100000, 2, 320001, 576000),
          new BitrateTier(24000, 32000, 5, 160000, 239999),
          new BitrateTier(32000, 48000, 5, 240000, 279999),
          new BitrateTier(48000, 100000, 5, 280000, 800000));

  /**
   * On Lollipop and later the instance API is used, where 0 selects MediaCodecList.REGULAR_CODECS;
   * older releases read the codecs one by one through the static index accessors.
   */
  private static MediaCodecInfo[] listCodecs() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MediaCodecList list = new MediaCodecList(0);
      return list.getCodecInfos();
    } else {
      int numCodecs = MediaCodecList.getCodecCount();
      MediaCodecInfo[] codecs = new MediaCodecInfo[numCodecs];
      for (int i = 0; i < numCodecs; i++) {
        codecs[i] = MediaCodecList.getCodecInfoAt(i);
      }
      return codecs;
    }
  }

  /**
   * Non-encoders and codecs lacking the MIME type are set to null in the array that listCodecs
   * returned, and selectBestEncoder skips those null slots. Returns null when nothing matches.
   */
  public static MediaCodecInfo findEncoderByMimeType(String mimeType) {
    MediaCodecInfo[] codecs = listCodecs();
    for (int i = 0, len = codecs.length; i < len; i++) {
      MediaCodecInfo codec = codecs[i];
      if (!codec.isEncoder()) {
        codecs[i] = null;
        continue;
      }
      // Check supported type
      String[] types = codec.getSupportedTypes();
      if (!Arrays.asList(types).contains(mimeType)) {
        codecs[i] = null;
      }
    }
    MediaCodecInfo result = selectBestEncoder(codecs, mimeType);
    UlienLog.d(TAG, "findCompatibleEncoderByMimeType: result: " + (result == null ? "null" : result.getName()));
    return result;
  }

  /**
   * Null or empty paths give false; any other string gives true unless constructing the File
   * throws.
   */
  public static boolean isValidPath(String path) {
    boolean result = false;
    if (path != null && !path.isEmpty()) {
      try {
        new File(path);
        result = true;
      } catch (Exception ex) {
        UlienLog.e(TAG, ex.getMessage(), ex);
        result = false;
      }
    }
    return result;
  }

  @TargetApi(Build.VERSION_CODES.Q) private static boolean isSoftwareOnly(MediaCodecInfo codecInfo) {
    return codecInfo.isSoftwareOnly();
  }

  /**
   * Before Q, the lowercase codec name decides: names starting with "arc." count as hardware, the
   * listed prefixes count as software, and so does any name outside the "omx." and "c2." families.
   * For example "omx.qcom.video.encoder.avc" counts as hardware.
   */
  private static boolean isSoftwareCodec(MediaCodecInfo codecInfo) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return isSoftwareOnly(codecInfo);
    } else {
      String name = codecInfo.getName().toLowerCase();
      if (name.startsWith("arc.")) {
        return false;
      }
      return name.startsWith("omx.google.") || name.startsWith("omx.ffmpeg.")
          || (name.startsWith("omx.sec.") && name.contains(".sw."))
          || name.equals("omx.qcom.video.decoder.hevcswvdec")
          || name.startsWith("c2.android.") || name.startsWith("c2.google.")
          || (!name.startsWith("omx.") && !name.startsWith("c2."));
    }
  }

  /**
   * Starts from 2 and raises it to the smaller of the width and height alignment of each hardware
   * encoder for the MIME type, keeping the largest. For example, encoders aligned 16x16 and 2x4
   * give max(2, 16, 2) = 16. Before Lollipop no capabilities are read and 2 is returned.
   */
  public static int getMaxAlignment(String mimeType) {
    MediaCodecInfo[] codecs = listCodecs();
    int result = 2;
    for (int i = 0, len = codecs.length; i < len; i++) {
      MediaCodecInfo codec = codecs[i];
      if(!codec.isEncoder()) {
        continue;
      }
      // Check supported type
      String[] types = codec.getSupportedTypes();
      if (!Arrays.asList(types).contains(mimeType)) {
        continue;
      }

      if (!isHardwareEncoder(codec)) {
        continue;
      }

      MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(mimeType);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        result = Math.max(result, Math.min(capabilities.getVideoCapabilities().getWidthAlignment(),
                  capabilities.getVideoCapabilities().getHeightAlignment()));
      }
    }
    return result;
  }

  @TargetApi(Build.VERSION_CODES.Q) private static boolean isHardwareAccelerated(MediaCodecInfo codecInfo) {
    return codecInfo.isHardwareAccelerated();
  }

  /**
   * API level 29 is Android Q, where the platform reports hardware acceleration directly.
   */
  public static boolean isHardwareEncoder(MediaCodecInfo codecInfo) {
    if (Build.VERSION.SDK_INT >= 29) {
      UlienLog.d(TAG, "isHardwareAccelerated: Android Q API");
      return isHardwareAccelerated(codecInfo);
    }
    return !isSoftwareCodec(codecInfo);
  }

  /**
   * Returns the first hardware encoder in list order that supports the MIME type, the size in
   * either orientation and the frame rate; it does not rank candidates, and it returns null when
   * none fits.
   */
  public static MediaCodecInfo findHardwareEncoder(String mimeType, int width, int height, int frameRate) {
    MediaCodecInfo result = null;
    MediaCodecInfo[] codecs = listCodecs();
    for (MediaCodecInfo codec : codecs) {
      if (!codec.isEncoder()) {
        continue;
      }
      // Check supported type
      String[] types = codec.getSupportedTypes();
      if (!Arrays.asList(types).contains(mimeType)) {
        continue;
      }

      UlienLog.d(TAG, "findCompatibleHardwareEncoder: name:" + codec.getName() + ", type:" + Arrays.toString(codec.getSupportedTypes()) + ", hardware:" + isHardwareEncoder(codec));

      // test hardware
      if (isHardwareEncoder(codec)
              && supportsSize(codec, mimeType, width, height, frameRate)) {
        result = codec;
        break;
      }
    }
    UlienLog.d(TAG, "findHardwareEncoder: result: " + (result == null ? "null" : result.getName()));
    return result;
  }

  /**
   * The size is accepted as given or with width and height swapped, so a portrait request also
   * passes a landscape-only limit. The frame rate must lie inside the supported range. Before
   * Lollipop every codec passes.
   */
  private static boolean supportsSize(MediaCodecInfo codecInfo, String mime, int width, int height, int fps) {
    UlienLog.d(TAG, "checkCodecCapabilities: w= " + width + ", h=" + height + ", fR=" + fps);
    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mime);
    boolean result = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
      result = (videoCapabilities.isSizeSupported(width, height)
          || videoCapabilities.isSizeSupported(height, width))
          && videoCapabilities.getSupportedFrameRates().contains(fps);
    }
    return result;
  }

  /**
   * Before Lollipop the first non-null entry wins. Otherwise the first non-null entry is the
   * starting best, and each later one replaces it when isBetterCapabilities holds, so ties go to
   * the codec later in the list.
   */
  private static MediaCodecInfo selectBestEncoder(MediaCodecInfo[] encoders, String mimeType) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      for (MediaCodecInfo info : encoders) {
        if (info != null) {
          return info;
        }
      }
      return null;
    }
    MediaCodecInfo bestCodecInfo = null;
    MediaCodecInfo.VideoCapabilities currentBestCapabilities = null;
    for (MediaCodecInfo info : encoders) {
      if (info == null) {
        continue;
      }
      MediaCodecInfo.VideoCapabilities capabilities = info.getCapabilitiesForType(mimeType).getVideoCapabilities();
      if (bestCodecInfo == null) {
        bestCodecInfo = info;
        currentBestCapabilities = capabilities;
        continue;
      }
      if (isBetterCapabilities(currentBestCapabilities, capabilities)) {
        bestCodecInfo = info;
        currentBestCapabilities = capabilities;
      }
    }
    return bestCodecInfo;
  }

  // true when the candidate's supported width and height ranges cover the current ones
  private static boolean isBetterCapabilities(
      MediaCodecInfo.VideoCapabilities current,
      MediaCodecInfo.VideoCapabilities candidate) {
    // Range containment is inclusive and needs both bounds inside. Identical ranges therefore
    // count as better, while a candidate that is wider on one axis but narrower on the other does
    // not replace the current best.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return candidate.getSupportedWidths().contains(current.getSupportedWidths())
              && candidate.getSupportedHeights().contains(current.getSupportedHeights());
    } else {
      return false;
    }
  }

  /**
   * Logs one encoder's size, frame rate and bitrate ranges and its alignments for the MIME type;
   * it does nothing before Lollipop.
   */
  private static void dumpEncoderCapabilities(MediaCodecInfo info, String mimeType) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MediaCodecInfo.VideoCapabilities videoCaps = info.getCapabilitiesForType(mimeType).getVideoCapabilities();
      UlienLog.d(TAG, "dumping video encoder: " + info.getName());
      Range<Integer> widthRange = videoCaps.getSupportedWidths();
      Range<Integer> heightRange = videoCaps.getSupportedHeights();
      Range<Integer> frameRateRange = videoCaps.getSupportedFrameRates();
      Range<Integer> bitrateRange = videoCaps.getBitrateRange();
      int widthAlign = videoCaps.getWidthAlignment();
      int heightAlign = videoCaps.getHeightAlignment();
      UlienLog.d(TAG, "width Range:" + widthRange.getLower() + " - " + widthRange.getUpper());
      UlienLog.d(TAG, "height Range:" + heightRange.getLower() + " - " + heightRange.getUpper());
      UlienLog.d(TAG, "frameRate Range:" + frameRateRange.getLower() + " - " + frameRateRange.getUpper());
      UlienLog.d(TAG, "bitrate Range:" + bitrateRange.getLower() + " - " + bitrateRange.getUpper());
      UlienLog.d(TAG, "width align:" + widthAlign);
      UlienLog.d(TAG, "height align:" + heightAlign);
    }
  }

  /**
   * Returns {width, height, frameRate}. Example: a 1920x1080 request at 60 fps on a codec limited
   * to 1280x720 at 30 fps with alignment 2 gives width 1280, height 1280*1080/1920 = 720 (not
   * above 720) and frame rate min(30, 60) = 30. Before Lollipop the input comes back unchanged.
   */
  public static int[] calculateCompatibleSize(MediaCodecInfo.CodecCapabilities codec, int width, int height, int frameRate) {
    UlienLog.d(TAG, "calculateCompatibleSize: input size: (" + width + ", " + height + "), frameRate:" + frameRate);
    int resultWidth = width;
    int resultHeight = height;
    int maxFrameRate = frameRate;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MediaCodecInfo.VideoCapabilities capabilities = codec.getVideoCapabilities();
      int maxWidth = capabilities.getSupportedWidths().getUpper();
      int maxHeight = capabilities.getSupportedHeights().getUpper();
      int maxFrame = capabilities.getSupportedFrameRates().getUpper();

      // align requirement
      resultWidth = alignDown(resultWidth, capabilities.getWidthAlignment());
      resultHeight = alignDown(resultHeight, capabilities.getHeightAlignment());

      if (resultWidth > maxWidth) {
        // over the max width
        resultWidth = maxWidth;
        // The new height uses the original width/height ratio, not the aligned values. If the
        // height is still too tall, the next branch rescales the width the same way.
        resultHeight = (int) (maxWidth * height * 1.0f / width);
        resultHeight = alignDown(resultHeight, capabilities.getHeightAlignment());
      }
      if (resultHeight > maxHeight) {
        // over the max height
        resultHeight = maxHeight;
        resultWidth = (int) (width * maxHeight * 1.0f / height);
        resultWidth = alignDown(resultWidth, capabilities.getWidthAlignment());
      }
      maxFrameRate = Math.min(maxFrame, frameRate);
      UlienLog.d(TAG, "calculateCompatibleSize: result size: (" + resultWidth + ", " + resultHeight + "), frameRate:" + maxFrameRate);
      return new int[]{resultWidth, resultHeight, maxFrameRate};
    }
    UlienLog.d(TAG, "calculateCompatibleSize: nothing to do.");
    return new int[]{resultWidth, resultHeight, maxFrameRate};
  }

  /**
   * Rounds down to a multiple of align, so align must be nonzero. For example, 1080 with alignment
   * 16 gives 1080 - 8 = 1072.
   */
  private static int alignDown(int value, int align) {
    int remainder = value % align;
    if (remainder != 0) {
      return value - remainder;
    } else {
      return value;
    }
  }

  /**
   * Example: 44100 Hz stereo matches the 32000–48000 two-channel tier, so the percent is
   * 12100/16000 = 0.75625 and the result is 96000 + 224001*0.75625 ≈ 265400. bitDepth only matters
   * for the fallback, e.g. 48000 Hz, 6 channels, 16 bit gives 460800.
   */
  public static int estimateBitrate(int sampleRate, int channels, int bitDepth) {
    for (int i = 0; i < BITRATE_TIERS.size(); i++) {
      BitrateTier tier = BITRATE_TIERS.get(i);
      if (tier.getChannelCount() == channels && tier.isInRange(sampleRate)) {
        return tier.mapBitrate(sampleRate);
      }
    }
    return (int) (sampleRate * channels * bitDepth * 0.1f);
  }

  /**
   * One row of the bitrate table: an input sample-rate range, the channel count it applies to, and
   * the output bitrate range it maps onto.
   */
  private static class BitrateTier {
    private int inputMin;
    private int inputMax;
    private int channelCount;
    private int outputMin;
    private int outputMax;

    public BitrateTier(int inputMin, int inputMax,
        int channelCount, int outputMin, int outputMax) {
      this.inputMin = inputMin;
      this.inputMax = inputMax;
      this.channelCount = channelCount;
      this.outputMin = outputMin;
      this.outputMax = outputMax;
    }

    /**
     * The lower bound is inclusive and the upper bound exclusive, so a boundary rate such as 16000
     * mono matches only the 16000–24000 tier.
     */
    public boolean isInRange(int sampleRate) {
      return sampleRate >= inputMin && sampleRate < inputMax;
    }

    /**
     * Linear interpolation: the rate's fraction of the input span picks the same fraction of the
     * output span, truncated to int.
     */
    public int mapBitrate(int sampleRate) {
      float inputSpan = inputMax - inputMin;
      float percent = (sampleRate - inputMin) * 1.0f / inputSpan;
      return (int) (outputMin + (outputMax - outputMin) * percent);
    }

    public int getChannelCount() {
      return channelCount;
    }
  }

  /**
   * Looks up the codec name in the settings map and checks whether the stored string contains
   * errorCode, so one entry can list several codes. A missing map or entry means the error is not
   * ignored.
   */
  public static boolean isIgnoredCodecError(String codecName, String errorCode) {
    Map<String, String> ignoreCodecErrors = SettingsManager.ignoreCodecErrors;
    if (ignoreCodecErrors != null) {
      String ignoredErrorCodes = ignoreCodecErrors.get(codecName);
      return ignoredErrorCodes != null && ignoredErrorCodes.contains(errorCode);
    }
    return false;
  }
}
