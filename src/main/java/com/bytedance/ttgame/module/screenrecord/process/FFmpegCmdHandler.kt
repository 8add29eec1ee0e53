/*
 * Runs video-editing commands from intents by reading their extras and passing them to the
 * matching FFmpegWorker operation. onHandleIntent switches on the command name: mux, cut, concat
 * or mux-list. Each worker call gets a Worker.CommandCallback built from the client proxy, the
 * same command name and the service. setLibLoader hands the native library loader to
 * GameFFmpegManager once; isLoadedSo records that this has been done.
 */
package com.bytedance.ttgame.module.screenrecord.process

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.bytedance.game.gffmpeg.GameFFmpegManager
import com.bytedance.ttgame.module.screenrecord.CutInfo
import com.bytedance.ttgame.module.screenrecord.IReplayLibLoader
import com.bytedance.ttgame.module.screenrecord.IVideoEditorClient

@Keep
object FFmpegCmdHandler : IEditorCmdHandler {

  /**
   * Only setLibLoader sets this, so any later call keeps the loader from the first call.
   */
  var isLoadedSo = false

  const val CMD_MUX = "ffmpeg_mux"
  const val CMD_CUT_VIDEO = "ffmpeg_cut"
  const val CMD_CONCAT = "ffmpeg_concat"

  const val KEY_AUDIO_SS = "audio_ss"
  const val KEY_VIDEO_SS = "video_ss"
  const val KEY_IN_MP4_PATH = "in_mp4_path"
  const val KEY_CROP_INFO = "crop_info"
  const val KEY_IN_AUDIO_PATH = "in_audio_path"
  const val KEY_CROP_AUDIO_PATH_LIST = "audio_crop_path_list"
  const val KEY_AUDIO_ENCODER = "audio_encoder"
  const val KEY_AUDIO_LIST_ENCODER = "audio_list_encoder"
  const val KEY_OUT_MP4_PATH = "out_mp4_path"
  const val KEY_CONCAT_PATH = "concat_path"
  const val KEY_ACCURATE_CUT = "key_accurate_cut"

  const val CMD_MUX_LIST = "ffmpeg_mux_list"
  const val KEY_CROP_VIDEO_PATH_LIST = "video_crop_path_list"
  const val KEY_MUX_LIST_OUT_PATH_LIST = "mux_list_out_path_list"

  override fun onHandleIntent(
      cmd: String,
      intent: Intent,
      clientProxy: IVideoEditorClient,
      service: Service
  ) {

    // Plain string extras come back as null when absent and are passed on unchanged; only the
    // concat path is forced non-null.
    when (cmd) {
      CMD_MUX -> {
        val audioSS = intent.getStringExtra(KEY_AUDIO_SS)
        val videoSS = intent.getStringExtra(KEY_VIDEO_SS)
        val inMp4Path = intent.getStringExtra(KEY_IN_MP4_PATH)
        val inAudioPath = intent.getStringExtra(KEY_IN_AUDIO_PATH)
        val outMp4Path = intent.getStringExtra(KEY_OUT_MP4_PATH)
        val audioEncoder = intent.getStringExtra(KEY_AUDIO_ENCODER)
        FFmpegWorker.mux(
            audioSS, videoSS, inMp4Path, inAudioPath, outMp4Path, audioEncoder,
            Worker.CommandCallback(clientProxy, CMD_MUX, service)
        )
      }
      CMD_CUT_VIDEO -> {
        val inMp4Path = intent.getStringExtra(KEY_IN_MP4_PATH)
        // The cast is to a non-null List, so a missing extra throws here; the element type is not
        // checked until elements are used.
        val cutInfoList = intent.getSerializableExtra(KEY_CROP_INFO) as List<CutInfo>
        val inAudioPath = intent.getStringExtra(KEY_IN_AUDIO_PATH)
        val audioCutInfoList = intent.getSerializableExtra(KEY_CROP_AUDIO_PATH_LIST) as List<CutInfo>
        val audioEncoder = intent.getStringExtra(KEY_AUDIO_ENCODER)
        val audioListEncoder = intent.getStringExtra(KEY_AUDIO_LIST_ENCODER)
        // Defaults to false when the sender omits the flag.
        val accurateCut = intent.getBooleanExtra(KEY_ACCURATE_CUT, false)
        FFmpegWorker.crop(inMp4Path, cutInfoList, inAudioPath, audioCutInfoList, audioEncoder, audioListEncoder, accurateCut,
            Worker.CommandCallback(clientProxy, CMD_CUT_VIDEO, service)
        )
      }
      CMD_CONCAT -> {
        val cutInfoList = intent.getSerializableExtra(KEY_CROP_INFO) as List<CutInfo>
        // The !! throws if the concat path extra is absent.
        val cutPath = intent.getStringExtra(KEY_CONCAT_PATH)!!
        FFmpegWorker.concat(service, cutInfoList, cutPath,
            Worker.CommandCallback(clientProxy, CMD_CONCAT, service))
      }
      CMD_MUX_LIST -> {
        // The mux-list branch takes three string lists; its audio list is read from
        // KEY_CROP_AUDIO_PATH_LIST, the same key that holds a CutInfo list for the cut command.
        val videoList = intent.getSerializableExtra(KEY_CROP_VIDEO_PATH_LIST) as List<String>
        val audioList = intent.getSerializableExtra(KEY_CROP_AUDIO_PATH_LIST) as List<String>
        val logicMuxList = intent.getSerializableExtra(KEY_MUX_LIST_OUT_PATH_LIST) as List<String>
        val audioEncoder = intent.getStringExtra(KEY_AUDIO_ENCODER)
        FFmpegWorker.muxList(videoList, audioList, logicMuxList, audioEncoder, Worker.CommandCallback(clientProxy, CMD_MUX_LIST, service))
      }
      else -> {}
    }
  }

  override fun setLibLoader(context: Context, libLoader: IReplayLibLoader) {
    // Later calls after the first one do nothing.
    if (!isLoadedSo) {
      // Native ffmpeg libraries are loaded through the host's loader
      GameFFmpegManager.setLibraryLoader { libName -> libLoader.loadLibrary(libName) }
      isLoadedSo = true
    }
  }
}
