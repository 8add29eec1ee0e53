/*
 * Carries a list of Avatar objects; the field is null until someone assigns it.
 */
package com.jalrofen.together.model.event;

import com.jalrofen.together.model.Avatar;

import java.util.List;

public class AvatarRemoveEvent {

    public List<Avatar> avatarList;
}
