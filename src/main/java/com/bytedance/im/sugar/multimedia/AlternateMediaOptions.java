/*
 * A MediaOptions subtype that adds nothing and keeps every inherited default.
 */
package com.bytedance.im.sugar.multimedia;

public class AlternateMediaOptions extends MediaOptions {
}
