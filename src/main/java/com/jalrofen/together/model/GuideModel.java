/*
 * Plain holder for tutorial status, the Unity tutorial key, avatar and gameMenu strings.
 */
package com.jalrofen.together.model;

public class GuideModel {
    public String tutorial_status;
    public String UnityTutorialKey;
    public String avatar;
    public String gameMenu;
}
