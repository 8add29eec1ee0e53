/*
 * Carries one Avatar in a public field that starts null until it is set.
 */
package com.jalrofen.together.model.event;

import com.jalrofen.together.model.Avatar;

public class AvatarUseEvent {

    public Avatar avatar;
}
