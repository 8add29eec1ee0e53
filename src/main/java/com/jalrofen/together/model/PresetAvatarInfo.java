/*
 * Serializable pair of a head portrait string and the initial Avatar list.
 */
package com.jalrofen.together.model;

import java.io.Serializable;
import java.util.List;

public class PresetAvatarInfo implements Serializable {
    public String head_portrait;
    public List<Avatar> init_avatars;
}
