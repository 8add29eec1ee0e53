/*
 * Plain data holder pairing a user's ids and tokens with ban type, reason, state and time.
 */
package com.jalrofen.together.model;

public class UserVerifyInfo {

    public long user_id;
    public String user_token;
    public String open_id;
    public String ban_type;
    public String ban_reason;
    public String ban_state;
    public long ban_time;
    public String im_token;
}
