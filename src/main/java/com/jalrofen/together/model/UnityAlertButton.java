/*
 * Alert button with a style number, a title and an Action that names a method and carries a Param
 * type.
 */
package com.jalrofen.together.model;

public class UnityAlertButton {
    public int style;
    public String title;
    public Action action;

    public static class Action {
        public String method;
        public Param param;
    }

    public static class Param {
        public String type;
    }

}
