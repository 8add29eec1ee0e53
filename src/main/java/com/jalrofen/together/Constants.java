package com.jalrofen.together;

/**
 * App-wide constants: server result codes, bundle keys, ids and paths.
 */
public class Constants {
    public static final int appId = 10231;
    public static final String appName = "Together";
    public static final String hamletTag = "hamlet:";
    /** Base URL of the Gecko CDN that serves the remote language packs. */
    public static final String cdnHost = "https://gecko.together.example";

    /** The service needs the app settings (or a newer app): only the settings dialog is shown. */
    public static final int errCodeNeg7 = -7;
    /** Server maintenance or a banned account. */
    public static final int errCodeNeg1001 = -1001;
    /** The room is full or closed. */
    public static final int errCodeNeg1003 = -1003;
    /** The world is not open for this user. */
    public static final int errCodeNeg30004 = -30004;

    /** Cache repository and key of the environment chosen through the JS bridge. */
    public static final String envRepoKey = "hamlet_env_repo";
    public static final String envKey = "hamlet_env";

    public static final String reportDataKey = "report_data";
    public static final String worldKey = "world_model";
    public static final String avatarKey = "avatar";
    public static final String urlKey = "url";
    public static final String friendOpenIdKey = "friend_open_id";
    public static final String worldNameKey = "world_name";
    public static final String worldTrackNameKey = "world_track_name";
    public static final String userNameKey = "user_name";
    public static final String userImageKey = "user_image";
    public static final String openIdKey = "open_id";
    public static final String pageNameKey = "page_name";
    public static final String pageFirstTypeKey = "page_first_type";
    public static final String enableBottomBtnKey = "enable_bottom_btn";
    public static final String enableRemoveBtnKey = "enable_remove_btn";
    public static final String imageCacheKey = "image_cache";

    /** The Unity file list shipped in the assets; its "version" is the bundled Unity version. */
    public static final String filelistPath = "bin/Data/filelist.json";
    public static final String FEEDBACK_URL = "https://support.together.example/feedback";
    public static final String COMMON_DIR = "Together";
}
