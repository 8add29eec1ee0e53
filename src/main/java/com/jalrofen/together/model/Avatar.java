/*
 * Serializable avatar record with nested author and privilege data, plus checks built from them.
 * Identity is avatar_id alone: equals and hashCode both use it, so two records with the same id,
 * or both with null ids, match whatever their other fields hold. The privilege helpers read level
 * and the nested public flags and treat a missing privilege or nested object as false.
 * isInteractive combines those helpers with the local flags applying and fetched and with an
 * author check against UserSession's open id.
 */
package com.jalrofen.together.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jalrofen.together.session.UserSession;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Avatar implements Serializable {
    public Author author;

    public String avatar_id;
    public String bundle;
    public String asset_name;
    public String bundle_name;
    public int bundle_size;
    public long create_time;
    public String cover_image;
    public int coins;
    public int total_coins;
    public String desc;
    public List<String> hash_tags;
    public int level;
    public Privilege privilege;
    public String name;
    public boolean is_valid;
    public long update_time;
    public int total_liked;
    /**
     * Gson maps the collect_count JSON key to this field, the only field here whose key differs
     * from its name.
     */
    @SerializedName("collect_count")
    public int collectCount;
    public long bought_time;
    public int bought_count;

    public boolean fetched;

    public boolean applying;

    public boolean liked;

    public boolean forgotten;


    public boolean topping;

    public class Privilege implements Serializable {
        public String level;

        @SerializedName("public")
        public PrivilegePublic privilegePublic;

        public class PrivilegePublic implements Serializable {
            public int cloneable;
            public int recommend;
            public int model_room;
        }
    }

    public static class Author implements Serializable {
        public String id;
        public String name;
        public String avatar;
        public int fans_num;

        public boolean concern;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj instanceof Avatar) {
            Avatar otherInstance = (Avatar) obj;
            return TextUtils.equals(otherInstance.avatar_id, avatar_id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return avatar_id == null ? 0 : avatar_id.hashCode();
    }

    /**
     * True for a public avatar whose cloneable flag is 1 and whose recommend flag is not 1.
     */
    public boolean cloneOnly() {
        return isPublic() && isCloneable() && !isRecommend();
    }

    public boolean isPublic() {
        return privilege != null && TextUtils.equals(privilege.level, "public");
    }

    public boolean isCloneable() {
        return privilege != null &&
                privilege.privilegePublic != null &&
                privilege.privilegePublic.cloneable == 1;
    }

    public boolean isRecommend() {
        return privilege != null &&
                privilege.privilegePublic != null &&
                privilege.privilegePublic.recommend == 1;
    }

    /**
     * False when author is missing; otherwise compares the author id with the signed-in user's
     * open id.
     */
    public boolean isSelfCreated() {
        return author != null && TextUtils.equals(author.id, UserSession.getOpenId());
    }

    /**
     * Order matters: applying rejects first, then fetched or own authorship allows, and otherwise
     * the avatar must be both public and valid.
     */
    public boolean isInteractive() {
        if (applying) {
            return false;
        }

        if (fetched || isSelfCreated()) {
            return true;
        }

        return isPublic() && is_valid;
    }

    /**
     * Builds a new map of four identifiers on each call; the avatarUrl key carries the bundle
     * field.
     */
    public Map<String, Object> getParamJson(Boolean isFetched){
        Map<String, Object> paramJson = new HashMap<>();
        paramJson.put("avatarId", avatar_id);
        paramJson.put("avatarUrl", bundle);
        paramJson.put("avatarAssetName", asset_name);
        paramJson.put("avatarBundleName", bundle_name);
        return paramJson;
    }
}
