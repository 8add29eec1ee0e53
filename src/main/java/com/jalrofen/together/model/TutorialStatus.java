/*
 * Tutorial key plus the boolean flags that record tutorial progress.
 */
package com.jalrofen.together.model;

public class TutorialStatus {
    public String UnityTutorialKey;
    public boolean completed;
    public boolean isTryOn;
    public boolean toAvatarStore;
    public boolean isAvatarExpressionShow;
    public boolean avatarStore;
    public boolean station;
}
