/*
 * A MediaOptions subtype with no members, so every getter returns the base value.
 */
package com.bytedance.im.sugar.multimedia;

public class DefaultMediaOptions extends MediaOptions{
    // 默认配置
}
