/*
 * Holds the string names of bridge actions as constants, grouped into nested interfaces by area:
 * page and view control, sharing and tracking, device queries, and media. Fields of an interface
 * are implicitly public static final, so each name is a compile-time constant that can be used in
 * annotations or switch cases.
 */
package gsdk.impl.webview.DEFAULT;

public interface BridgeApi {

    /**
     * A constant of the outer interface that belongs to no action group.
     */
    String ALL_PARAMS = "__all_params__";

    /**
     * Page and navigation actions. The "view."-prefixed values carry a dotted namespace in the
     * string itself, so a caller must use the full string, for example "view.setOrientation" and
     * not "setOrientation".
     */
    interface PageActions {
        @SuppressWarnings("unused")
        String OPEN = "open";
        @SuppressWarnings("unused")
        String OPEN_URL_SCHEME = "openUrlScheme";
        @SuppressWarnings("unused")
        String CLOSE = "close";
        @SuppressWarnings("unused")
        String REFRESH = "refresh";
        @SuppressWarnings("unused")
        String BACK = "back";
        @SuppressWarnings("unused")
        String FORWARD = "forward";
        @SuppressWarnings("unused")
        String SET_BACK_BUTTON_STYLE = "setBackButtonStyle";
        @SuppressWarnings("unused")
        String SET_STATUS_BAR_STYLE = "setStatusBarStyle";
        @SuppressWarnings("unused")
        String SET_TITLE = "setTitle";
        @SuppressWarnings("unused")
        String SET_SWIPE_ENABLED = "setSwipeEnabled";
        @SuppressWarnings("unused")
        String SET_SWIPE_DISABLED = "setSwipeDisabled";
        @SuppressWarnings("unused")
        String DISABLE_HISTORY = "disableHistory";
        @SuppressWarnings("unused")
        String HIDE_STATUS_BAR = "hideStatusBar";
        @SuppressWarnings("unused")
        String HIDE_NAVIGATION_BAR = "hideNavigationBar";
        @SuppressWarnings("unused")
        String ON_PAGE_VISIBLE = "onPageVisible";
        @SuppressWarnings("unused")
        String ON_PAGE_INVISIBLE = "onPageInvisible";
        @SuppressWarnings("unused")
        String ON_PAGE_STATE_CHANGE = "onPageStateChange";
        @SuppressWarnings("unused")
        String VIEW_ON_NAV_BAR_VISIBLE = "view.onNavBarVisible";
        @SuppressWarnings("unused")
        String VIEW_SET_NAV_BAR_VISIBLE = "view.setNavBarVisible";
        @SuppressWarnings("unused")
        String VIEW_SET_NAV_BAR_INVISIBLE = "view.setNavBarInvisible";
        @SuppressWarnings("unused")
        String VIEW_SHOW_EDITOR = "view.showEditor";
        @SuppressWarnings("unused")
        String VIEW_ENABLE_TITLE_BAR = "view.enableTitleBar";
        @SuppressWarnings("unused")
        String VIEW_ENABLE_NAV_BAR = "view.enableNavBar";
        @SuppressWarnings("unused")
        String VIEW_SET_ORIENTATION = "view.setOrientation";
        @SuppressWarnings("unused")
        String VIEW_OPEN_BY_OUT_BROWSER = "view.openByOutBrowser";
    }

    /**
     * Names for logging, tracking, gallery, custom-callback, account-link and capture actions.
     */
    interface ShareActions {
        @SuppressWarnings("unused")
        String SEND_LOG_V3 = "sendLogV3";
        @SuppressWarnings("unused")
        String TRACK_HEADER = "trackHeader";
        @SuppressWarnings("unused")
        String GALLERY = "gallery";
        @SuppressWarnings("unused")
        String EXECUTE_CUSTOM_CALLBACK = "executeCustomCallback";
        @SuppressWarnings("unused")
        String ACCOUNT_LINK_AUTH = "accountLinkAuth";
        @SuppressWarnings("unused")
        String OPEN_DOUYIN_CAPTURE = "openDouyinCapture";
    }

    /**
     * Names for clipboard writes and for status bar and GPU queries.
     */
    interface DeviceActions {
        @SuppressWarnings("unused")
        String SET_CLIPBOARD_DATA = "setClipboardData";
        @SuppressWarnings("unused")
        String GET_STATUS_BAR_INFO = "getStatusBarInfo";
        @SuppressWarnings("unused")
        String GET_GPU_INFO = "getGpuInfo";
    }

    /**
     * Names for video playback, photo capture and upload, and image saving.
     */
    interface MediaActions {
        @SuppressWarnings("unused")
        String PLAY_VIDEO = "playVideo";
        @SuppressWarnings("unused")
        String PLAY_NATIVE_VIDEO = "playNativeVideo";
        @SuppressWarnings("unused")
        String TAKE_PHOTO = "takePhoto";
        @SuppressWarnings("unused")
        String CONFIRM_UPLOAD_PHOTO = "confirmUploadPhoto";
        @SuppressWarnings("unused")
        String SAVE_IMAGE = "saveImage";
    }

    /**
     * Declares no constants.
     */
    interface EmptyActions {
    }
}
