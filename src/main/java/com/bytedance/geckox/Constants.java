/*
 * Constants for update checks: failure and retry intervals in milliseconds, request-combining
 * intervals in seconds, check-update API version strings, and integer codes for request types,
 * errors, events, messages and sync statistics.
 */
package com.bytedance.geckox;

/**
 * 一些常量
 */
public class Constants {
  /**
   * 比较时使用-连接单元id和版本号
   */
  public static final String KEY_SEPARATOR = "-";
  /**
   * 检查更新失败，再次请求的间隔60s
   */
  public static final int CHECK_UPDATE_FAIL_INTERVAL = 60 * 1000;
  /**
   * 检查更新请求失败最大次数
   */
  public static final int CHECK_UPDATE_FAIL_MAX_COUNT = 3;
  /**
   * 全局请求失败间隔30min
   */
  public static final int GLOBAL_REQUEST_FAIL_INTERVAL = 30 * 60 * 1000;
  public static final String DEFAULT_GROUP = "default";
  public static final String CUSTOM_KEY_BUSINESS_VERSION = "business_version";

  /**
   * 检查更新重试请求的延迟60s
   */
  public static final int CHECK_UPDATE_RETRY_DELAY = 60 * 1000;

  /**
   * Error codes start at 600, so they sit apart from the small request-type codes below.
   */
  public interface CheckUpdateRequestError {
    //请求失败拦截
    int REQUEST_FAIL_INTERCEPT = 601;
    //请求重复
    int REQUEST_REPEAT = 600;
  }

  public interface CheckUpdateRequestType {
    //首次请求
    int FIRST_REQUEST = 1;
    //重试请求
    int RETRY_REQUEST = 2;
    //循环请求
    int LOOP_REQUEST = 3;
    //sync请求
    int SYNC_REQUEST = 4;
    //V4检测更新请求
    int V4_REQUEST = 5;
  }

  /**
   * 合并请求时间间隔（秒）
   */
  public interface CombineRequestInterval {
    /**
     * Unlike the millisecond intervals above, these are seconds: LV1 is 10 * 60 = 600 s, ten
     * minutes, and each level adds ten minutes.
     */
    int LV1 = 10 * 60;
    int LV2 = 20 * 60;
    int LV3 = 30 * 60;
  }

  /**
   * 检查更新接口版本，v1 v2 v3 v4 版本
   */
  public interface ApiVersion {
    String V1 = "v1";
    String V2 = "v2";
    String V3 = "v3";
    String V4 = "v4";
  }

  /**
   * 多渠道请求时间间隔
   */
  public static final long CHECK_UPDATE_CHANNEL_INTERVAL = 10 * 60 * 1000;


  public interface PipelineBundleKey {
    String REQ_TYPE = "req_type";
    String API_VERSION = "api_version";
    String SYNC_TASK_ID = "sync_task_id";
  }

  public interface EventMessageType {
    interface EventType {
      int CHECK = 1;
      int DOWNLOAD = 2;
      /**
       * 主动行为
       */
      int ACTIVE = 3;
    }

    /**
     * Each subtype code puts the ACTIVE event type 3 in the tens digit, giving 31 and 32.
     */
    interface SubType {
      int ACTIVE_UNZIP = 31;
      int ACTIVE_RENAME = 32;

    }
  }

  public interface StatisticEvent {
    String BYTE_SYNC = "geckosdk_bytesync_stats";
    String EVENT_MSG = "geckosdk_event_message";
  }

  public interface MessageType {
    int CHECK_UPDATE = 1;
    int CLEAN = 2;
    int DOWNLOAD = 3;
  }

  /**
   * The two codes tell apart a received item that was processed from one that was abandoned.
   */
  public interface StatisticSyncType {
    int RECEIVE_AND_PROCESS = 1;
    int RECEIVE_AND_ABANDON = 2;
  }


}
