/*
 * Pairs an emoji key string with a name string.
 */
package com.jalrofen.together.model;

public class IMEmoji {
    public String key;
    public String name;
}
