/*
 * Client-side wrappers for the app's server endpoints and two external endpoints. Callers pass a
 * ResultCallback and get no return value. Most methods forward that callback untouched.
 * getUserInfoByOpenId, getUserInfoById and preLogin wrap it to update shared state first: the
 * UserInfoManager id cache or the HamletEnvironment server clock. uploadUserHead chains three
 * requests, each started from the previous one's success. The *Internal variants take an extra
 * boolean, which every call here passes as false, and logout, sendHeartbeat and
 * reportAppScoreAction pass a null callback, so their outcome never reaches a caller.
 */
package com.jalrofen.together.net;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.frameworks.gpm.util.GPUUtil;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.im.UserInfoManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.AvatarShopData;
import com.jalrofen.together.model.BannerModel;
import com.jalrofen.together.model.BlockedUser;
import com.jalrofen.together.model.FolloweeModel;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.model.GraphLevel;
import com.jalrofen.together.model.GuideModel;
import com.jalrofen.together.model.HamletActivityModel;
import com.jalrofen.together.model.HomeWorldData;
import com.jalrofen.together.model.NoticeBriefList;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.model.RatingSettingsModel;
import com.jalrofen.together.model.RatingUserModel;
import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.model.RoomEnterModel;
import com.jalrofen.together.model.RoomModel;
import com.jalrofen.together.model.ServerInfo;
import com.jalrofen.together.model.UGCReviewResult;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.UserVerifyInfo;
import com.jalrofen.together.model.WorldCreationsData;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.model.WorldTabListModel;
import com.jalrofen.together.report.Reasons;
import com.jalrofen.together.report.ReportReason;
import com.jalrofen.together.report.ReportTarget;
import com.jalrofen.together.report.ReportType;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Static request helpers over NetworkClient. Each builds a URL from a path with buildUrl, fills a
 * parameter map and hands the callback to the matching HTTP call. Paths containing [openid] go
 * through replaceOpenId before buildUrl.
 */
public class HamletApi extends NetworkClient {
    /**
     * Each filter is optional. world_id is dropped when null or empty, and offset or limit are
     * dropped when null; otherwise they are sent as strings, so offset 20 and limit 10 become "20"
     * and "10".
     */
    public static void getWorldRooms(String worldId, Integer offset, Integer limit, final ResultCallback<PageModel<RoomModel>> callback) {
        String url = buildUrl("platform/server/v2/rooms");
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(worldId)) params.put("world_id", worldId);
        if (offset != null) {
            params.put("offset", offset.toString());
        }
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        get(url, params, null, callback);
    }

    /**
     * Takes no parameters; updateGuidance posts key/value pairs to the same path.
     */
    public static void getGuidance(final ResultCallback<GuideModel> callback) {
        String url = buildUrl("platform/app/v2/users/guidance");
        get(url, null, null, callback);
    }

    /**
     * userMask and avatarMask are boxed, but toString is called on them unconditionally. A null
     * mask therefore throws NullPointerException before any request is made; the callback itself
     * may be null.
     */
    public static void getUserInfoByOpenId(String openId, Integer userMask, Integer avatarMask, final ResultCallback<UserInfo> callback) {
        String url = buildUrl("platform/app/v2/users/info");
        Map<String, Object> params = new HashMap<>();

        params.put("openid", openId);
        params.put("user_mask", userMask.toString());
        params.put("avatar_mask", avatarMask.toString());
        get(url, params, null, new ResultCallback<UserInfo>() {
            @Override
            public void onFailure(@Nullable UserInfo response, int code, String message) {
                if (callback != null) callback.onFailure(response, code, message);
            }

            @Override
            public void onSuccess(@Nullable UserInfo response, int code, String message) {
                // Both ids are cached only when the response carries user_basic, so later
                // open-id/user-id lookups through UserInfoManager can resolve either way.
                if (response != null && response.user_basic != null) {
                    UserInfoManager.getInstance().cacheIdMapping(response.user_basic.open_id, response.user_basic.user_id);
                }
                if (callback != null) callback.onSuccess(response, code, message);
            }
        });
    }


    /**
     * Same endpoint and caching as getUserInfoByOpenId, but keyed by numeric user_id. The masks
     * are primitives here, so they cannot be null, and all three values go into the map as numbers
     * rather than strings.
     */
    public static void getUserInfoById(long userId, int userMask, int avatarMask, final ResultCallback<UserInfo> callback) {
        String url = buildUrl("platform/app/v2/users/info");
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_mask", userMask);
        params.put("avatar_mask", avatarMask);
        get(url, params, null, new ResultCallback<UserInfo>() {

            @Override
            public void onFailure(@Nullable UserInfo response, int code, String message) {
                if (callback != null) callback.onFailure(response, code, message);
            }

            @Override
            public void onSuccess(@Nullable UserInfo response, int code, String message) {
                if (response != null && response.user_basic != null) {
                    UserInfoManager.getInstance().cacheIdMapping(response.user_basic.open_id, response.user_basic.user_id);
                }
                if (callback != null) callback.onSuccess(response, code, message);
            }
        });
    }

    /**
     * Paging values are sent as strings, e.g. offset 0 and limit 20 become "0" and "20".
     */
    public static void getCollectedWorlds(int offset, int limit, final ResultCallback<PageModel<WorldModel>> callback) {
        String url = buildUrl("platform/app/v2/worlds/collected");
        Map<String, Object> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get(url, params, null, callback);
    }

    public static void getWorld(String worldId, final ResultCallback<WorldModel> callback) {
        String url = buildUrl("platform/app/v2/worlds");
        Map<String, Object> params = new HashMap<>();
        params.put("world_id", worldId);
        get(url, params, null, callback);
    }

    /**
     * POST to this path follows; unfollowFollowee sends the same "followee" key to the same path
     * with DELETE.
     */
    public static void followUser(String followee, final ResultCallback<FolloweeModel> callback) {
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("followee", followee);

        String url = buildUrl("/platform/app/v2/followees");
        post(url, requestParam, null, callback);
    }

    public static void getRecommendedWorlds(int offset, int limit, final ResultCallback<PageModel<WorldModel>> callback) {
        String url = buildUrl("platform/app/v2/worlds/recommended");
        Map<String, Object> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get(url, params, null, callback);
    }

    /**
     * target is always put, even when null. message is kept when empty and only skipped when null,
     * while roomLink must be non-null and non-empty to be sent as from_room.
     */
    public static void addFriend(String message, String target, String roomLink, final ResultCallback<Object> callback) {
        String url = buildUrl(replaceOpenId("platform/app/v2/friends"));

        Map<String, Object> requestParam = new HashMap<>();

        requestParam.put("target", target);
        if (message != null) requestParam.put("message", message);
        if (roomLink != null && !roomLink.isEmpty()) {
            requestParam.put("from_room", roomLink);
        }

        post(url, requestParam, null, callback);
    }

    public static void getRecommendWorldsByTab(String tabId, int offset, int limit, final ResultCallback<PageModel<WorldModel>> callback) {
        String url = buildUrl("platform/app/v2/worlds/recommend/tab");

        Map<String, Object> params = new HashMap<>();
        params.put("tab_id", tabId);
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get(url, params, null, callback);
    }

    /**
     * POST creates the block; unblockUser deletes it on the same path with the same "target" key,
     * and getBlockedUsers reads the list with GET.
     */
    public static void blockUser(String openId, final ResultCallback<Object> callback) {
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("target", openId);
        String url = buildUrl("/platform/app/v2/block");
        post(url, requestParam, null, callback);
    }


    public static void getWorldTabList(final ResultCallback<WorldTabListModel> callback) {
        String url = buildUrl("platform/app/v2/worlds/recommend/tab_list");
        get(url, null, null, callback);
    }

    /**
     * The reason argument travels in the "token" field and the boolean in "cancel"; the request
     * goes through putInternal with the flag false.
     */
    public static void cancelAccount(String reason, boolean userClientUserKey, final ResultCallback<Object> callback) {
        Map<String, Object> requestParam = new HashMap<>();

        String url = buildUrl("platform/app/v2/users/cancel");
        requestParam.put("token", reason);
        requestParam.put("cancel", userClientUserKey);
        putInternal(url, requestParam, null, callback, false);
    }
    /**
     * The request is sent with no body and a null callback, so its result is never reported.
     */
    public static void logout() {
        String url = buildUrl("/platform/app/v2/users/logout");
        postInternal(url, null, null, null,false);
    }
    /**
     * The openId argument is sent as avatar_id, and like goes out as a boolean rather than a
     * string.
     */
    public static void likeAvatar(String openId, boolean like, final ResultCallback<Object> callback) {
        String url = buildUrl("platform/app/v2/avatars/like");

        Map<String, Object> params = new HashMap<>();
        params.put("avatar_id", openId);
        params.put("like", like);
        put(url, params, null, callback);
    }

    /**
     * Same fire-and-forget form as logout, with no body and a null callback.
     */
    public static void sendHeartbeat() {
        String url = buildUrl("/platform/app/v2/users/tick");
        postInternal(url, null, null, null,false);
    }

    /**
     * top is sent as an int; the user segment of the path comes from replaceOpenId.
     */
    public static void toppingAvatar(String avatarId, int top, final ResultCallback<Object> callback) {
        String url = buildUrl(replaceOpenId("platform/app/v2/users/[openid]/avatars/topping"));
        Map<String, Object> params = new HashMap<>();
        params.put("avatar_id", avatarId);
        params.put("top", top);
        put(url, params, null, callback);
    }

    /**
     * The world id is spliced into the path, not sent as a parameter. A null worldId makes
     * String.replace throw before the request. The callback is a raw type, so no response type is
     * declared.
     */
    public static void likeWorld(String worldId, boolean like, final ResultCallback callback) {
        String url = buildUrl("/platform/app/v2/worlds/[world_id]/like".replace("[world_id]", worldId));
        Map<String, Object> params = new HashMap<>();
        params.put("like", like);
        put(url, params, null, callback);

    }

    /**
     * Unlike likeWorld and collectWorld, the world id travels in the body as world_id, with "top"
     * as a boolean.
     */
    public static void topWorld(String worldId, boolean topping, final ResultCallback<Object> callback) {
        String url = buildUrl("platform/app/v2/worlds/top");
        Map<String, Object> params = new HashMap<>();
        params.put("world_id", worldId);
        params.put("top", topping);
        put(url, params, null, callback);
    }

    /**
     * roomId is sent under room_link.
     */
    public static void updateRoomName(String roomId, String name, final ResultCallback<PageModel<RoomModel>> callback) {
        String url = buildUrl("/platform/server/rooms/info/name");
        Map<String, Object> params = new HashMap<>();
        params.put("room_link", roomId);
        params.put("name", name);
        post(url, params, null, callback);

    }

    /**
     * Same path substitution as likeWorld, with the boolean sent under "collect".
     */
    public static void collectWorld(String worldId, boolean collect, final ResultCallback callback) {
        String url = buildUrl("/platform/app/v2/worlds/[world_id]/collect".replace("[world_id]", worldId));
        Map<String, Object> params = new HashMap<>();
        params.put("collect", collect);
        put(url, params, null, callback);
    }

    /**
     * Sends one chunk of a multi-part upload. uploadPartData and completeUploadPart both carry
     * partTaskId, which links the chunks. The part metadata is serialized to a JSON string with
     * JSONObject and handed to uploadBytes alongside the raw bytes.
     */
    public static void uploadPartData(@NotNull byte[] uploadData, int partIndex, @NotNull String partTaskId, @Nullable String opInfo, @NotNull final ResultCallback<Object> callback) {
        String url = buildUrl("/platform/upload/v1/part/upload");
        Map<String, String> headers = new HashMap<>();
        // opInfo is nullable, and HashMap stores a null value without complaint.
        headers.put("Hamlet-UP-OP-INFO", opInfo);
        Map<String, Object> map = new HashMap<>();
        map.put("part_task_id", partTaskId);
        map.put("part_index", partIndex);
        uploadBytes(url, uploadData, new JSONObject(map).toString(), headers, callback);
    }


    /**
     * The path is prefixed with buildUrl, then the method string is matched exactly and
     * case-sensitively. Anything else falls back to GET, so "post" or "PATCH" both become GET. A
     * null method throws NullPointerException in the String switch.
     */
    public static <T> void sendRequest(String method, String url, Map<String, Object> params, Map<String, String> headers,
                                       final ResultCallback<T> callback) {
        url = buildUrl(url);

        switch (method) {
            case "POST":
                post(url, params, headers, callback);
                break;
            case "PUT":
                put(url, params, headers, callback);
                break;
            case "DELETE":
                delete(url, params, headers, callback);
                break;
            default:
                get(url, params, headers, callback);
        }
    }


    /**
     * Sent as PUT. worldId goes out as the numeric global_id, from as action, and param is always
     * an empty string.
     */
    public static void postNotice(long worldId, String from, int noticeType, final ResultCallback<Object> callback) {
        String url = buildUrl("/platform/app/v2/notices");
        Map<String, Object> params = new HashMap<>();
        params.put("notice_type", noticeType);
        params.put("global_id", worldId);
        params.put("action", from);
        params.put("param", "");
        put(url, params, null, callback);
    }

    /**
     * Unlike uploadPartData, this sets an explicit JSON content-type and sends the task id as a
     * normal post body.
     */
    public static void completeUploadPart(@NotNull String partTaskId, String opInfo, @NotNull final ResultCallback<String> callback) {
        String url = buildUrl("/platform/upload/v1/part/complete");

        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        headers.put("Hamlet-UP-OP-INFO", opInfo);

        Map<String, Object> map = new HashMap<>();
        map.put("part_task_id", partTaskId);

        post(url, map, headers, callback);
    }

    /**
     * Uses getInternal and wraps the callback so the server clock is recorded before the caller's
     * onSuccess runs.
     */
    public static void preLogin(final ResultCallback<ServerInfo> callback) {
        String url = buildUrl("/platform/app/pre_login");
        getInternal(url, null, null, new ResultCallback<ServerInfo>() {
            @Override
            public void onFailure(@Nullable ServerInfo response, int code, String message) {
                if (callback != null) {
                    callback.onFailure(response, code, message);
                }
            }

            @Override
            public void onSuccess(@Nullable ServerInfo response, int code, String message) {
                // 设置服务器时间
                if (response != null) {
                    long serverTs = response.server_ts;
                    // Only a positive server_ts updates the clock; 0, which a long field keeps
                    // when it is absent, leaves the previous value in place.
                    if (serverTs > 0) {
                        HamletEnvironment.setServerTime(serverTs);
                    }
                }

                if (callback != null) {
                    callback.onSuccess(response, code, message);
                }
            }
        }, false);
    }

    /**
     * totalSize is an int, so it can express at most Integer.MAX_VALUE bytes (about 2 GiB). The
     * explicit JSON content-type and op-info header match completeUploadPart.
     */
    public static void createUploadPart(int partNum, int totalSize, String fileExt, String resType, String opInfo, final ResultCallback<String> callback) {
        String url = buildUrl("/platform/upload/v1/part/create");
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        headers.put("Hamlet-UP-OP-INFO", opInfo);

        Map<String, Object> params = new HashMap<>();
        params.put("part_num", partNum);
        params.put("total_size", totalSize);
        params.put("file_ext", fileExt);
        params.put("res_type", resType);
        post(url, params, headers, callback);
    }


    /**
     * from is sent as its lower-cased enum constant name, so a constant FOO_BAR becomes "foo_bar".
     * A null from throws before sending. region comes from ServerPingManager's current region.
     */
    public static void enterRandomRoom(String worldId, RoomCreateType from, final ResultCallback<RoomEnterModel> callback) {
        String url = buildUrl("platform/server/v2/rooms/random");
        Map<String, Object> params = new HashMap<>();
        params.put("world_id", worldId);
        params.put("from", from.name().toLowerCase());
        params.put("region", ServerPingManager.instance.getCurrentRegionName());
        params.put("app_version", CommonUtil.getAppVersion());
        post(url, params, null, callback);
    }
    /**
     * Sent with a null body. uploadUserHead treats the returned string as the upload key passed to
     * uploadResource.
     */
    public static void createUserUpload(final ResultCallback<String> callback) {
        String url = buildUrl("/platform/app/v2/user/upload/create");
        post(url, null, null, callback);

    }

    /**
     * The array is JSON-encoded into a single string under avatar_id, so two ids become one JSON
     * array string, not two parameters.
     */
    public static void forgetAvatars(String[] forgetAvatars, final ResultCallback<Object> callback) {
        String url = buildUrl(replaceOpenId("platform/app/v2/users/[openid]/avatars/forgotten"));

        Map<String, Object> params = new HashMap<>();
        params.put("avatar_id", JsonUtil.encodeJson(forgetAvatars));
        put(url, params, null, callback);
    }

    /**
     * Unlike createUserUpload, this sends an empty map with a JSON content-type instead of a null
     * body.
     */
    public static void createReportUpload(final ResultCallback<String> callback) {
        String url = buildUrl("/platform/app/v2/report/upload/create");

        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        post(url, new HashMap<>(), headers, callback);

    }

    /**
     * getOtherOpenId is sent as owner_id and ecode as status.
     */
    public static void reportAvatarClone(String avatarId, String openId, String getOtherOpenId, int ecode, ResultCallback<String> callback) {
        String url = buildUrl("/platform/app/v2/avatar/clone/report");
        Map<String, Object> params = new HashMap<>();
        params.put("openid", openId);
        params.put("avatar_id", avatarId);
        params.put("owner_id", getOtherOpenId);
        params.put("status", ecode);
        post(url, params, null, callback);
    }


    /**
     * Same region and app_version fields as enterRandomRoom, plus level and name.
     */
    public static void createRoom(String worldId, String roomName, String level, RoomCreateType from, final ResultCallback<RoomEnterModel> callback) {
        String url = buildUrl("platform/server/v2/rooms/new");

        Map<String, Object> params = new HashMap<>();
        params.put("world_id", worldId);
        params.put("from", from.name().toLowerCase());
        params.put("level", level);
        params.put("name", roomName);
        params.put("region", ServerPingManager.instance.getCurrentRegionName());
        params.put("app_version", CommonUtil.getAppVersion());
        post(url, params, null, callback);
    }

    /**
     * The URL comes from the current environment rather than buildUrl. The version code packs
     * major, minor and patch into one number: "1.2.3" gives 1*10000 + 2*100 + 3 = 10203. The
     * packing stays unambiguous only while minor and patch are below 100.
     */
    public static void reportDeviceInfo(ResultCallback<Object> callback) {
        String url = HamletEnvironment.currentEnv.getDeviceInfoUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("aid", String.valueOf(Constants.appId));
        params.put("device_id", Rocket.getInstance().getDeviceID(HamletApplication.getInstance()));
        params.put("device_platform", "android");
        String appVersion = CommonUtil.getAppVersion();
        String[] versions = appVersion.split("\\.");
        if (versions.length == 3) {
            params.put("version_code", CommonUtil.parseIntSafe(versions[0]) * 10000
                    + CommonUtil.parseIntSafe(versions[1]) * 100
                    + CommonUtil.parseIntSafe(versions[2]));
        }
        getInternal(url, params, null, callback, false);
    }

    /**
     * DELETE counterpart of followUser on the same path.
     */
    public static void unfollowFollowee(String targetId, ResultCallback<FolloweeModel> callback) {
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("followee", targetId);
        String url = buildUrl("/platform/app/v2/followees");
        delete(url, requestParam, null, callback);

    }


    /**
     * friendOpenId is sent as "user"; createInvite uses the same key on the invite/new path.
     */
    public static void inviteUser(String friendOpenId, final ResultCallback<Object> callback) {
        String url = buildUrl("/platform/server/rooms/invite/apply");
        Map<String, Object> params = new HashMap<>();
        params.put("user", friendOpenId);
        post(url, params, null, callback);
    }

    /**
     * Uses the followers path with a "follower" key, while unfollowFollowee uses followees with
     * "followee".
     */
    public static void removeFollower(String openId, ResultCallback<FolloweeModel> callback) {

        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("follower", openId);

        String url = buildUrl("platform/app/v2/followers");

        delete(url, requestParam, null, callback);
    }

    /**
     * result selects the accept or decline endpoint; both receive the same invite_code body.
     */
    public static void respondToInvite(String inviteToken, boolean result, final ResultCallback<Object> callback) {
        String url = buildUrl(result ? "/platform/server/rooms/invite/accept" : "/platform/server/rooms/invite/decline");
        Map<String, Object> params = new HashMap<>();
        params.put("invite_code", inviteToken);
        post(url, params, null, callback);

    }


    /**
     * DELETE on the plain friends path with "target"; addFriend posts to this path after passing
     * it through replaceOpenId.
     */
    public static void removeFriend(String friendId, final ResultCallback<Object> callback) {
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("target", friendId);
        String url = buildUrl("/platform/app/v2/friends");
        delete(url, requestParam, null, callback);
    }

    public static void createInvite(String target, final ResultCallback<Object> callback) {
        String url = buildUrl("/platform/server/rooms/invite/new");
        Map<String, Object> params = new HashMap<>();
        params.put("user", target);
        post(url, params, null, callback);
    }

    /**
     * friend and invite_code are added only when non-null, while room_link, enter_type, from and
     * app_version are always sent.
     */
    public static void enterRoom(String roomId, String enterType, String from, String target, String token, final ResultCallback<RoomEnterModel> callback) {
        String url = buildUrl("/platform/server/v2/rooms/enter");

        Map<String, Object> params = new HashMap<>();
        params.put("room_link", roomId);
        params.put("enter_type", enterType);
        params.put("from", from);
        if (target != null) {
            params.put("friend", target);
        }
        if (token != null) {
            params.put("invite_code", token);
        }
        params.put("app_version", CommonUtil.getAppVersion());
        post(url, params, null, callback);
    }

    /**
     * String.valueOf turns a null keyword into the four-character text "null", which is then sent
     * as the search target. searchFollowees and searchUsers build the same parameters.
     */
    public static void searchFollowers(String keyword, int offset, int limit, ResultCallback<PageModel<FriendRecommendModel>> callback) {
        String url = buildUrl("platform/app/v2/followers/search");
        Map<String, Object> params = new HashMap<>();
        params.put("target", String.valueOf(keyword));
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get(url, params, null, callback);

    }

    /**
     * from is sent as an int, and the avatar is added under the current user's path.
     */
    public static void addUserAvatar(String avatarId, int from, final ResultCallback<Object> callback) {
        String url = buildUrl(replaceOpenId("/platform/app/v2/users/[openid]/avatars"));
        Map<String, Object> params = new HashMap<>();
        params.put("avatar_id", avatarId);
        params.put("from", from);
        post(url, params, null, callback);
    }

    public static void searchFollowees(String keyword, int offset, int limit, ResultCallback<PageModel<FriendRecommendModel>> callback) {

        String url = buildUrl("platform/app/v2/followees/search");
        Map<String, Object> params = new HashMap<>();
        params.put("target", String.valueOf(keyword));
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get(url, params, null, callback);

    }

    public static void getCloneAvatarShop(final ResultCallback<AvatarShopData> callback) {
        String url = buildUrl("platform/app/v2/avatar/shop/clone");
        get(url, null, null, callback);

    }

    public static void searchUsers(String keyword, int offset, int limit, ResultCallback<PageModel<FriendRecommendModel>> callback) {
        String url = buildUrl("platform/app/v2/users/search");
        Map<String, Object> params = new HashMap<>();
        params.put("target", String.valueOf(keyword));
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get(url, params, null, callback);

    }

    /**
     * The open id is substituted first, then [avatarId] is filled with the expressionId argument;
     * a null expressionId throws in replace.
     */
    public static void getAvatarExpression(String expressionId, final ResultCallback<String> callback) {
        String url = buildUrl(replaceOpenId("platform/app/v2/users/[openid]/avatars/[avatarId]/expression").replace("[avatarId]", expressionId));
        get(url, null, null, callback);

    }

    /**
     * Sent as PUT with act_id, and the typed activity model comes back in the callback.
     */
    public static void readActivity(String activityCode, final ResultCallback<HamletActivityModel> callback) {
        String url = buildUrl("/platform/app/activity/read");
        Map<String, Object> params = new HashMap<>();
        params.put("act_id", activityCode);
        put(url, params, null, callback);

    }

    /**
     * Same endpoint and parameters as getAvatarInfoMap; only the callback type differs, a typed
     * Avatar here versus a raw map there.
     */
    public static void getAvatarInfo(String avatarId, int opt, ResultCallback<Avatar> callback) {
        String url = buildUrl("/platform/app/v2/avatar/info");
        Map<String, Object> params = new HashMap<>();
        params.put("avatar_id", avatarId);
        params.put("mask", opt);
        get(url, params, null, callback);
    }

    /**
     * Fire-and-forget with a null callback via postInternal, so failures are not surfaced.
     */
    public static void reportAppScoreAction(String conditionId, String strategy) {
        String url = buildUrl("/platform/app/app_score/action");
        Map<String, Object> params = new HashMap<>();
        params.put("action", conditionId);
        params.put("strategy", strategy);
        postInternal(url, params, null, null, false);
    }

    public static void getAvatarInfoMap(String avatarId, int opt, ResultCallback<Map<String, Object>> callback) {
        String url = buildUrl("/platform/app/v2/avatar/info");
        Map<String, Object> params = new HashMap<>();
        params.put("avatar_id", avatarId);
        params.put("mask", opt);
        get(url, params, null, callback);
    }

    /**
     * filename is sent as res_type inside a JSON string and fileKey as the op-info header.
     * uploadUserHead passes "user_head" and the key from createUserUpload.
     */
    public static void uploadResource(String path, String filename, String fileKey, final ResultCallback<String> callback) {
        String url = buildUrl("/platform/upload/v1/upload");
        Map<String, String> headers = new HashMap<>();
        headers.put("Hamlet-UP-OP-INFO", fileKey);
        Map<String, Object> params = new HashMap<>();
        params.put("res_type", filename);
        uploadFile(url, path, new JSONObject(params).toString(), headers, callback);
    }

    public static void getUserAvatars(final ResultCallback<List<Avatar>> callback) {
        String url = buildUrl(replaceOpenId("/platform/app/v2/users/[openid]/avatars"));
        get(url, null, null, callback);
    }

    /**
     * The target type picks the sub-path; an unlisted type posts to the bare report base. The
     * target's own params are copied first, so the fixed keys written after them win on any name
     * clash.
     */
    public static void reportContent(ReportTarget reportTarget, String evidence, ReportReason reason, String[] evidenceImages, String[] evidenceVideos,
                                     String videoKey, ResultCallback<Object> card) {
        String reportBase = "/platform/app/v2/report/";
        String reportPath;
        switch (reportTarget.getType()) {
            case WORLD:
                reportPath = reportBase + "world";
                break;
            case USER:
                reportPath = reportBase + "user_profile";
                break;
            case AVATAR:
                reportPath = reportBase + "avatar";
                break;
            case ROOM:
                reportPath = reportBase + "room";
                break;
            case BEHAVIOR:
                reportPath = reportBase + "user_behavior";
                break;
            case CHAT:
                reportPath = reportBase + "room_chat";
                break;
            case IM:
                reportPath = reportBase + "im/private_chat";
                break;
            default:
                reportPath = reportBase;
        }
        String url = buildUrl(reportPath);
        Map<String, Object> params = new HashMap<>();
        params.putAll(reportTarget.toParams());
        params.put("tesimony", evidence);
        params.put("reason", reason.getCode());
        params.put("reason_text", reason.getDetail());
        // Image and video arrays are put as arrays, and only when non-empty; videoKey is sent only
        // when non-empty.
        if (evidenceImages != null && evidenceImages.length > 0) {
            params.put("evidence_image", evidenceImages);
        }
        if (evidenceVideos != null && evidenceVideos.length > 0) {
            params.put("evidence_video", evidenceVideos);
        }
        if (!TextUtils.isEmpty(videoKey)) {
            params.put("room_video", videoKey);
        }
        post(url, params, null, card);
    }

    public static void getAvatarShop(final ResultCallback<AvatarShopData> callback) {
        String url = buildUrl("platform/app/v2/avatar/shop");
        get(url, null, null, callback);
    }

    /**
     * Sent as PUT with no parameters, unlike the other shop calls, which use GET.
     */
    public static void getSufferAvatarShop(final ResultCallback<AvatarShopData> callback) {
        String url = buildUrl("platform/app/v2/avatar/shop/suffer");
        put(url, null, null, callback);

    }

    /**
     * -1 for offset and any limit at or below 0 leave that field out, so (-1, 0) sends no
     * parameters at all.
     */
    public static void getBlockedUsers(int offset, int limit, final ResultCallback<PageModel<BlockedUser>> callback) {
        Map<String, Object> requestParam = new HashMap<>();
        if (offset != -1) {
            requestParam.put("offset", String.valueOf(offset));
        }
        if (limit > 0) {
            requestParam.put("limit", String.valueOf(limit));
        }
        String url = buildUrl("/platform/app/v2/block");
        get(url, requestParam, null, callback);
    }

    /**
     * Sent as GET with world_id and image_uri as query values.
     */
    public static void uploadWorldPlayerImage(String worldId, String imageKey, final ResultCallback<Map<String, Object>> callback) {
        String url = buildUrl("/platform/app/v2/world/player/image");
        Map<String, Object> params = new HashMap<>();
        params.put("world_id", worldId);
        params.put("image_uri", imageKey);
        get(url, params, null, callback);
    }

    /**
     * offset is a long and both values are put as numbers; -1 for offset and non-positive limit
     * omit them as in getBlockedUsers.
     */
    public static void getAuthorAvatars(long offset, int limit, ResultCallback<PageModel<Avatar>> callback) {

        String url = buildUrl(replaceOpenId("platform/app/v2/users/[openid]/author/avatars"));
        Map<String, Object> params = new HashMap<>();
        if (offset != -1L) {
            params.put("offset", offset);
        }
        if (limit > 0) {
            params.put("limit", limit);
        }
        get(url, params, null, callback);

    }

    /**
     * Entries are appended description first with type 1, then name with type 2, each only when
     * non-empty. When both are empty an empty list is still sent together with world_id.
     */
    public static void checkUgcContent(String worldNameData, String descData, String worldId, ResultCallback<UGCReviewResult> callback) {
        String url = buildUrl("/platform/app/v2/world/player/content/check");
        Map<String, Object> params = new HashMap<>();

        List<Map<String, Object>> dataList = new ArrayList<>();
        if (!TextUtils.isEmpty(descData)) {
            Map<String, Object> map1 = new HashMap<>();
            map1.put("type", 1);
            map1.put("data", descData);
            dataList.add(map1);
        }
        if (!TextUtils.isEmpty(worldNameData)) {
            Map<String, Object> map2 = new HashMap<>();
            map2.put("type", 2);
            map2.put("data", worldNameData);
            dataList.add(map2);
        }

        params.put("data", dataList);
        params.put("world_id", worldId);

        post(url, params, null, callback);

    }

    /**
     * Same as getAuthorAvatars, but the path is filled with the given openId through
     * replaceOpenIdWith instead of the current user's.
     */
    public static void getAuthorAvatarsByOpenId(long offset, int limit, String openId, ResultCallback<PageModel<Avatar>> callback) {

        String url = buildUrl(replaceOpenIdWith("platform/app/v2/users/[openid]/author/avatars", openId));
        Map<String, Object> params = new HashMap<>();
        if (offset != -1L) {
            params.put("offset", offset);
        }
        if (limit > 0) {
            params.put("limit", limit);
        }
        get(url, params, null, callback);

    }

    /**
     * DELETE on the block path, mirroring blockUser.
     */
    public static void unblockUser(String targetOpenId, final ResultCallback<Object> card) {
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("target", targetOpenId);
        String url = buildUrl("/platform/app/v2/block");
        delete(url, requestParam, null, card);
    }

    /**
     * Paging follows the -1 / non-positive omission rule. openid and world_mask are always sent,
     * with world_mask as an int.
     */
    public static void getAuthorWorlds(int offset, int limit, String author, int typeAll, final ResultCallback<WorldCreationsData> callback) {
        String url = buildUrl("platform/app/v2/users/worlds/author");
        Map<String, Object> requestParam = new HashMap<>();
        if (offset != -1) {
            requestParam.put("offset", String.valueOf(offset));
        }
        if (limit > 0) {
            requestParam.put("limit", String.valueOf(limit));
        }
        requestParam.put("openid", author);
        requestParam.put("world_mask", typeAll);
        get(url, requestParam, null, callback);
    }

    /**
     * portraitKey is sent as "uri"; uploadUserHead calls this with the key returned by
     * uploadResource.
     */
    public static void updatePortrait(String portraitKey, final ResultCallback<String> callback) {
        String url = buildUrl("platform/app/v2/users/update_portrait");
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("uri", portraitKey);
        post(url, requestParam, null, callback);
    }

    /**
     * limit and offset are sent as strings, with openid choosing whose followers are listed.
     */
    public static void getFollowers(String openId, int offset, int limit, final ResultCallback<PageModel<FriendRecommendModel>> callback) {
        String url = buildUrl("platform/app/v2/followers");
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("openid", openId);
        requestParam.put("limit", String.valueOf(limit));
        requestParam.put("offset", String.valueOf(offset));
        get(url, requestParam, null, callback);
    }

    public static void updateGuidance(String key, String value, final ResultCallback<Object> callback) {
        String url = buildUrl("platform/app/v2/users/guidance");
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("key", key);
        requestParam.put("value", value);
        post(url, requestParam, null, callback);

    }

    /**
     * Same shape as getFollowers, against the followees path.
     */
    public static void getFollowees(String openId, int offset, int limit, final ResultCallback<PageModel<FriendRecommendModel>> callback) {
        String url = buildUrl("/platform/app/v2/followees");
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("openid", openId);
        requestParam.put("limit", String.valueOf(limit));
        requestParam.put("offset", String.valueOf(offset));
        get(url, requestParam, null, callback);
    }

    /**
     * Path substitution matches getAvatarExpression; this variant writes the expression with PUT.
     */
    public static void updateAvatarExpression(String avatarId, String str, final ResultCallback<Object> callback) {
        String url = buildUrl(replaceOpenId("platform/app/v2/users/[openid]/avatars/[avatarId]/expression").replace("[avatarId]", avatarId));
        Map<String, Object> params = new HashMap<>();
        params.put("expression", str);
        put(url, params, null, callback);

    }

    public static void getFriends(int offset, int limit, final ResultCallback<PageModel<FriendModel>> callback) {
        String url = buildUrl("platform/app/v2/friends");
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("limit", String.valueOf(limit));
        requestParam.put("offset", String.valueOf(offset));
        get(url, requestParam, null, callback);
    }

    /**
     * The whole settings map is JSON-encoded into one string under "settings", rather than sent as
     * separate fields.
     */
    public static void updateSettings(Map map, ResultCallback<Object> callback) {
        String url = buildUrl("platform/app/v2/users/setting");
        Map<String, Object> params = new HashMap<>();
        params.put("settings", JsonUtil.encodeJson(map));
        post(url, params, null, callback);
    }


    public static void getKnownFriendRecommendations(ResultCallback<PageModel<FriendRecommendModel>> callback) {
        String url = buildUrl("/platform/app/v2/friends/recommend/know");
        get(url, null, null, callback);
    }

    /**
     * Runs createUserUpload, then uploadResource with the returned key, then updatePortrait with
     * the uploaded key. The caller's callback receives updatePortrait's result directly. Failures
     * in the first two steps, including null responses, reach it as onFailure with a null
     * response.
     */
    public static void uploadUserHead(String uri, final ResultCallback<String> callback) {
        createUserUpload(new ResultCallback<String>() {
            @Override
            public void onSuccess(@Nullable String response, int code, String message) {
                if (response != null) {
                    uploadResource(uri, "user_head", response, new ResultCallback<String>() {
                        @Override
                        public void onFailure(@Nullable String response, int code, String message) {
                            if (callback != null) {
                                callback.onFailure(null, code, message);
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable String uploadResponse, int uploadCode, String uploadMessage) {
                            if (uploadResponse != null) {
                                updatePortrait(uploadResponse, callback);
                            } else {
                                // A null upload result is routed through this inner callback's own
                                // onFailure, which forwards to the caller.
                                onFailure(null, uploadCode, uploadMessage);
                            }
                        }
                    });
                } else {
                    // A missing upload key is treated as failure, so no file upload starts.
                    onFailure(null, code, message);
                }

            }

            @Override
            public void onFailure(@Nullable String response, int code, String message) {
                if (callback != null) {
                    callback.onFailure(null, code, message);
                }
            }
        });


    }

    public static void getRecentPlaymateRecommendations(ResultCallback<PageModel<FriendRecommendModel>> callback) {
        String url = buildUrl("/platform/app/v2/friends/recommend/recent/playmate");
        get(url, null, null, callback);
    }

    /**
     * The openId argument is sent as avatar_id.
     */
    public static void applyAvatar(String openId, final ResultCallback<Object> callback) {
        String url = buildUrl(replaceOpenId("platform/app/v2/users/[openid]/avatars/applying"));
        Map<String, Object> params = new HashMap<>();
        params.put("avatar_id", openId);
        put(url, params, null, callback);
    }

    public static void getPlaymateRecommendations(int offset, int limit, final ResultCallback<PageModel<FriendRecommendModel>> callback) {
        String url = buildUrl("/platform/app/v2/friends/recommend/playmate");
        Map<String, Object> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get(url, params, null, callback);
    }

    /**
     * nickname, para_id and init_avatar are sent only when non-null, while finish is always sent
     * as a boolean.
     */
    public static void initUser(String avatarId, String nickname, String paraId, boolean finish, final ResultCallback<Object> callback) {
        String url = buildUrl("platform/app/v2/users/init");
        Map<String, Object> params = new HashMap<>();
        if (nickname != null) {
            params.put("nickname", nickname);
        }
        if (paraId != null) {
            params.put("para_id", paraId);
        }
        if (avatarId != null) {
            params.put("init_avatar", avatarId);
        }
        params.put("finish", finish);
        put(url, params, null, callback);
    }

    /**
     * Posts hardware identifiers (GPU, CPU and device model) to a fixed absolute URL instead of
     * buildUrl, through getInternal.
     */
    public static void getGraphLevel(final ResultCallback<GraphLevel> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("aid", String.valueOf(Constants.appId));
        param.put("gpu_model", GPUUtil.getGPUModel());
        param.put("cpu_model", CommonUtil.getCpuModel());
        param.put("device_model", Build.MODEL);
        String url = "https://monitor.example/monitor/appmonitor/v4/graph-level";
        getInternal(url, param, null, callback, false);

    }

    /**
     * Each field is sent only when non-null, and portrait travels as "profile".
     */
    public static void updateUser(String nickname, String portrait, String paraId, String statusSign, String finishResetPassword, final ResultCallback<Object> callback) {
        String url = buildUrl("platform/app/v2/users");
        Map<String, Object> params = new HashMap<>();
        if (nickname != null) params.put("nickname", nickname);
        if (portrait != null) params.put("profile", portrait);
        if (paraId != null) params.put("para_id", paraId);
        if (statusSign != null) params.put("status_sign", statusSign);
        // Boolean.parseBoolean maps "true" in any case to true and any other non-null text, such
        // as "yes", to false.
        if (finishResetPassword != null)
            params.put("finish_reset_password", Boolean.parseBoolean(finishResetPassword));
        put(url, params, null, callback);
    }

    public static void getUnreadActivities(final ResultCallback<Map<String, Map<String, HamletActivityModel>>> callback) {
        String url = buildUrl("/platform/app/activity/unread");
        getInternal(url, null, null, callback, false);
    }

    /**
     * Sent through postInternal with the token in the body.
     */
    public static void verifyUser(String token, ResultCallback<UserVerifyInfo> callback) {
        String url = buildUrl("platform/app/v2/users/verify");
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        postInternal(url, params, null, callback, false);
    }

    public static void getBanner(ResultCallback<BannerModel> callback) {
        String url = buildUrl("/platform/app/v2/banner");
        get(url, null, null, callback);
    }

    public static void getNoviceWorld(ResultCallback<WorldModel> callback) {
        String url = buildUrl("platform/app/v2/world/novice");
        get(url, null, null, callback);
    }

    public static void getFrontPageWorlds(ResultCallback<HomeWorldData> callback) {
        String url = buildUrl("/platform/app/v2/worlds/front_page");

        get(url, null, null, callback);
    }

    public static void getNewWorlds(int offset, int limit, ResultCallback<PageModel<WorldModel>> callback) {
        String url = buildUrl("/platform/app/v2/worlds/new");
        Map<String, Object> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        get(url, params, null, callback);
    }


    public static void getNoticeBrief(ResultCallback<NoticeBriefList> callback) {
        String url = buildUrl("/platform/app/v2/notices/brief");
        get(url, null, null, callback);
    }

    /**
     * Unlike most pagers here, limit, offset and notice_type go out as numbers and is_preview as a
     * boolean.
     */
    public static void getNotices(int targetMask, int offset, int limit, boolean isPreviewFirst, ResultCallback<PageModel<Notification>> callback) {
        String url = buildUrl("/platform/app/v2/notices");
        Map<String, Object> params = new HashMap<>();
        params.put("is_preview", isPreviewFirst);
        params.put("notice_type", targetMask);
        params.put("limit", limit);
        params.put("offset", offset);
        get(url, params, null, callback);
    }

    public static void getRatingSettings(ResultCallback<RatingSettingsModel> callback) {
        String url = buildUrl("/platform/app/app_score/settings");
        getInternal(url, null, null, callback, false);

    }

    public static void getRatingUser(ResultCallback<RatingUserModel> callback) {
        String url = buildUrl("/platform/app/app_score/user");
        getInternal(url, null, null, callback, false);
    }

    /**
     * The report type is sent as its code and targetId as report_id.
     */
    public static void getReportReasons(ReportType reportType, String targetId, ResultCallback<Reasons> callback) {
        String url = buildUrl("/platform/app/v2/report/reason");
        Map<String, Object> params = new HashMap<>();
        params.put("report_type", reportType.getCode());
        params.put("report_id", targetId);
        get(url, params, null, callback);
    }

    /**
     * Same endpoint as getWorldRooms, filtered by link instead of world id and paging.
     */
    public static void getRoomsByLink(String roomLink, ResultCallback<PageModel<RoomModel>> callback) {

        String url = buildUrl("platform/server/v2/rooms");

        Map<String, Object> params = new HashMap<>();
        params.put("link", roomLink);

        get(url, params, null, callback);
    }
}
