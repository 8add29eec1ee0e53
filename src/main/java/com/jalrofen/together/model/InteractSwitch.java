/*
 * Five interaction toggles; each starts true, so a new instance enables all of them.
 */
package com.jalrofen.together.model;

public class InteractSwitch {
    public boolean inGameAvatarChange = true;
    public boolean inGameExpression = true;
    public boolean portal = true;
    public boolean userPanel = true;
    public boolean respawn = true;
}
