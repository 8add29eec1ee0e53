/*
 * Holds the starling_key field of a system message body.
 */
package com.jalrofen.together.im.message.content;

public class SystemContent {
    public String starling_key;
}
