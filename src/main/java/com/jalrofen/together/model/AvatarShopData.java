/*
 * Avatar list with update and refresh timestamps.
 */
package com.jalrofen.together.model;

import java.util.List;

public class AvatarShopData {
    public List<Avatar> avatars;
    public long update_time;
    public long refresh_time;
}
