/*
 * Holds one user's account record, mapped both to a Room table and to JSON through Gson, with many
 * fields carrying the NeedEncryption annotation and one boolean carrying EncryptionMark. Equality
 * compares nearly every field, while the hash uses only the user id, so equal records always hash
 * alike. Cloning copies every field and gives the copy a new list of cloned connect entries.
 * toString masks the token.
 */
package com.bytedance.ttgame.module.database.api;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.bytedance.ttgame.library.luffy.db.TableKey;
import com.bytedance.ttgame.library.luffy.db.TableName;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TableName("user_info")
@NeedEncryption()
@Keep
@Entity(tableName = "user_info")
public class UserInfoData implements Serializable, Cloneable{
    /**
     * Fixed so that serialized records written earlier stay readable after the class changes, as
     * long as the fields stay compatible.
     */
    public static final long serialVersionUID = -2338496156989908732L;

    /**
     * Primary key for both the Room and the luffy table, and the only input to hashCode; as a
     * primitive long it defaults to 0, never null.
     */
    @SerializedName("user_id")
    @ColumnInfo(name = "user_id")
    @TableKey
    @PrimaryKey
    @NonNull
    public long userId;

    @SerializedName("nickname")
    @ColumnInfo(name = "nickname")
    @NeedEncryption
    public String nickname;

    @SerializedName("encrypted_nickname")
    @ColumnInfo(name = "encrypted_nickname")
    @NeedEncryption
    public String encryptedNickname;

    @SerializedName("avatar_url")
    @ColumnInfo(name = "avatar_url")
    @NeedEncryption
    public String  avatarUrl;

    @SerializedName("eternal_avatar")
    @ColumnInfo(name = "eternal_avatar")
    @NeedEncryption
    public String eternalAvatar;

    @SerializedName("token")
    @ColumnInfo(name = "token")
    @NeedEncryption
    public String token;

    @Deprecated
    @SerializedName("is_verified")
    @ColumnInfo(name = "is_verified")
    public boolean isVerified;

    @SerializedName("user_type")
    @ColumnInfo(name = "user_type")
    public int userType;

    @SerializedName("is_pay")
    @ColumnInfo(name = "is_pay")
    public boolean isPay;

    @SerializedName("is_bound")
    @ColumnInfo(name = "is_bound")
    public boolean isBound;

    @SerializedName("login_time")
    @ColumnInfo(name = "login_time")
    public long loginTime;

    @SerializedName("has_pwd")
    @ColumnInfo(name = "has_pwd")
    public boolean hasPwd;

    @SerializedName("mobile")
    @ColumnInfo(name = "mobile")
    public String mobile;

    @SerializedName("sdk_open_id")
    @ColumnInfo(name = "sdk_open_id")
    public String sdkOpenId;

    /**
     * Without SerializedName, Gson reads and writes this field and the other unannotated ones
     * under their Java field names, e.g. ttUserId.
     */
    @ColumnInfo(name = "tt_user_id")
    @NeedEncryption
    public long ttUserId;

    @ColumnInfo(name = "email")
    @NeedEncryption
    public String email;

    @ColumnInfo(name = "aweme_name")
    @NeedEncryption
    public String awemeName;

    @ColumnInfo(name = "toutiao_name")
    @NeedEncryption
    public String toutiaoName;

    /**
     * Starts true for any new instance, and equals compares it like the other flags.
     */
    @ColumnInfo(name = "can_bind_visitor")
    public boolean canBindVisitor = true;

    @ColumnInfo(name = "login_way")
    public int loginWay;

    /**
     * Stored in a single column through ConnectListConverter; may be null, and equals treats null
     * and an empty list alike.
     */
    @NeedEncryption
    @TypeConverters({ConnectListConverter.class})
    @SerializedName("connect_infos")
    @ColumnInfo(name = "connect_infos")
    public List<ConnectInfoData> connect_infos;

    @NeedEncryption
    @ColumnInfo(name = "aweme_sec_platform_uid")
    public String awemeSecPlatformUid;

    /**
     * The JSON key client_uuid differs from the column name uuid, so the same value has a
     * different name in each layer.
     */
    @NeedEncryption
    @ColumnInfo(name = "uuid")
    @SerializedName("client_uuid")
    public String uuid;

    @SerializedName("multi_bind_status")
    @ColumnInfo(name = "multi_bind_status")
    public boolean multiBindStatus;

    @ColumnInfo(name = "conflict_user_id")
    @SerializedName("conflict_user_id")
    public long conflictUserId;

    @ColumnInfo(name = "is_sc_login")
    public int isScLogin;

    @ColumnInfo(name = "account_code")
    @SerializedName("account_code")
    public String accountCode;

    @ColumnInfo(name = "is_cloud_game_login")
    @SerializedName("is_cloud_game_login")
    public int isCloudGameLogin;

    /**
     * Starts false and takes part in equals, so two records that differ only in this flag never
     * compare equal.
     */
    @EncryptionMark()
    @SerializedName("encrypted")
    @ColumnInfo(name = "encrypted")
    public boolean encrypted = false;

    @NeedEncryption
    @ColumnInfo(name = "huoshan_name")
    @SerializedName("huoshan_name")
    public String huoshanName;

    @NeedEncryption
    @ColumnInfo(name = "xigua_name")
    @SerializedName("xigua_name")
    public String xiguaName;

    @NeedEncryption
    @ColumnInfo(name = "taptap_name")
    @SerializedName("taptap_name")
    public String taptapName;

    @ColumnInfo(name = "cancel_logoff")
    @SerializedName("cancel_logoff")
    public boolean cancelLogoff = false;

    /**
     * Both flags start true; with no SerializedName, JSON uses the field names isAwemeNew and
     * isToutiaoNew.
     */
    @ColumnInfo(name = "aweme_is_new")
    public boolean isAwemeNew = true;

    @ColumnInfo(name = "toutiao_is_new")
    public boolean isToutiaoNew = true;

    @Deprecated
    @ColumnInfo(name = "need_parent_verify")
    @SerializedName("need_parent_verify")
    public boolean needParentVerify;


    /**
     * Treats null and empty as equal, otherwise delegates to List.equals, which compares elements
     * in order. Example: null vs [] gives true; [] vs [a] reaches [].equals([a]) and gives false;
     * null vs [a] gives false.
     */
    private boolean isListEquals(List<ConnectInfoData> l1, List<ConnectInfoData> l2) {
        if ((l1 == null || l1.size() == 0) && (l2 == null || l2.size() == 0)) {
            return true;
        }
        return l1 != null && l1.equals(l2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so an instance of a subclass is never equal to a UserInfoData.
        if (o == null || UserInfoData.class != o.getClass()) return false;

        UserInfoData that = (UserInfoData) o;

        // Cheap primitive comparisons run first. Only userId is hashed in hashCode, and
        // isCloudGameLogin is not compared at all.
        if (userId != that.userId) return false;
        if (isVerified != that.isVerified) return false;
        if (userType != that.userType) return false;
        if (isPay != that.isPay) return false;
        if (isBound != that.isBound) return false;
        if (loginTime != that.loginTime) return false;
        if (hasPwd != that.hasPwd) return false;
        if (ttUserId != that.ttUserId) return false;
        if (canBindVisitor != that.canBindVisitor) return false;
        if (loginWay != that.loginWay) return false;
        if (multiBindStatus != that.multiBindStatus) return false;
        if (conflictUserId != that.conflictUserId) return false;
        if (isScLogin != that.isScLogin) return false;
        if (encrypted != that.encrypted) return false;
        if (cancelLogoff != that.cancelLogoff) return false;
        if (isAwemeNew != that.isAwemeNew) return false;
        if (isToutiaoNew != that.isToutiaoNew) return false;
        if (needParentVerify != that.needParentVerify) return false;

        // TextUtils.equals counts two nulls as equal, but a null against any string, even an empty
        // one, as unequal.
        if (!TextUtils.equals(nickname, that.nickname)) return false;
        if (!TextUtils.equals(encryptedNickname, that.encryptedNickname))
            return false;
        if (!TextUtils.equals(avatarUrl, that.avatarUrl)) return false;
        if (!TextUtils.equals(eternalAvatar, that.eternalAvatar))
            return false;
        if (!TextUtils.equals(token, that.token)) return false;
        if (!TextUtils.equals(mobile, that.mobile)) return false;
        if (!TextUtils.equals(sdkOpenId, that.sdkOpenId)) return false;
        if (!TextUtils.equals(email, that.email)) return false;

        if (!TextUtils.equals(awemeName, that.awemeName)) return false;
        if (!TextUtils.equals(toutiaoName, that.toutiaoName)) return false;

        if(!isListEquals(connect_infos, that.connect_infos)) return false;
        if (!TextUtils.equals(awemeSecPlatformUid, that.awemeSecPlatformUid))
            return false;
        if (!TextUtils.equals(uuid, that.uuid))
            return false;

        if (!TextUtils.equals(accountCode, that.accountCode))
            return false;

        if (!TextUtils.equals(huoshanName, that.huoshanName))
            return false;
        if (!TextUtils.equals(xiguaName, that.xiguaName))
            return false;
        return TextUtils.equals(taptapName, that.taptapName);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
        // does. Example: 0x100000002 ^ 0x1 = 0x100000003, which truncates to 3.
        return (int) (userId ^ (userId >>> 32));
    }

    @Override
    public String toString() {
        // The token prints as *** when set and as null when absent, so its value never appears
        // here; other fields print as stored.
        return "UserInfoData{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", encryptedNickname='" + encryptedNickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", eternalAvatar='" + eternalAvatar + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", isVerified=" + isVerified +
                ", userType=" + userType +
                ", isPay=" + isPay +
                ", isBound=" + isBound +
                ", loginTime=" + loginTime +
                ", hasPwd=" + hasPwd +
                ", mobile='" + mobile + '\'' +
                ", sdkOpenId='" + sdkOpenId + '\'' +
                ", ttUserId=" + ttUserId +
                ", email='" + email + '\'' +
                ", awemeName='" + awemeName + '\'' +
                ", toutiaoName='" + toutiaoName + '\'' +
                ", canBindVisitor=" + canBindVisitor +
                ", loginWay=" + loginWay +
                ", connect_infos=" + connect_infos +
                ", awemeSecPlatformUid='" + awemeSecPlatformUid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", multiBindStatus=" + multiBindStatus +
                ", conflictUserId=" + conflictUserId +
                ", isScLogin=" + isScLogin +
                ", accountCode='" + accountCode + '\'' +
                ", encrypted=" + encrypted +
                ", taptapName='" + taptapName + '\'' +
                ", cancelLogoff=" + cancelLogoff +
                ", isAwemeNew=" + isAwemeNew +
                ", isToutiaoNew=" + isToutiaoNew +
                ", needParentVerify=" + needParentVerify +
                '}';
    }

    @NonNull
    @Override
    public UserInfoData clone() {
        UserInfoData userInfoData;
        try {
            // Object.clone copies each field value, so strings and the list reference are shared
            // until the list is replaced below.
            userInfoData = (UserInfoData) super.clone();
            List<ConnectInfoData> newInfoList = null;
            // A null list stays null in the copy; an empty one becomes a new empty ArrayList.
            if (this.connect_infos != null) {
                newInfoList = new ArrayList<>();
                for (ConnectInfoData cloneData : this.connect_infos) {
                    // Each element is copied through ConnectInfoData.clone, so the copy's list
                    // holds its own element objects.
                    newInfoList.add(cloneData.clone());
                }
            }
            userInfoData.connect_infos = newInfoList;
        } catch (CloneNotSupportedException e) {
            // Not expected because the class implements Cloneable; the throw keyword only
            // satisfies the compiler, since sneakyThrow always throws itself.
            throw sneakyThrow(e);
        }
        return userInfoData;
    }

    // Rethrows the exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged and this method never returns normally.
        throw (T) thrown;
    }
}
