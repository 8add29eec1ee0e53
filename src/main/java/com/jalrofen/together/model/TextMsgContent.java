/*
 * Serializable wrapper carrying one text message string.
 */
package com.jalrofen.together.model;

import java.io.Serializable;

public class TextMsgContent implements Serializable {
    public String text;

    public TextMsgContent(String text) {
        this.text = text;
    }
}
