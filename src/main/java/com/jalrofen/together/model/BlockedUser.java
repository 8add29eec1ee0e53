/*
 * Blocked user's ids, name, head portrait and para_id.
 */
package com.jalrofen.together.model;

public class BlockedUser {
    public String openid;
    public long user_id;

    public String name;
    public String head_portrait;
    public String para_id;
}
