/*
 * Wrapper around a list of RoomUserInfo entries.
 */
package com.jalrofen.together.model;

import java.util.List;

public class RoomUserInfoList {
    public List<RoomUserInfo> list;

}
