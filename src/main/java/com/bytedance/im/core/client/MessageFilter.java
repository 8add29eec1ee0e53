/*
 * Yes-or-no test on an Integer type. IMClient stores one as its conversation handler.
 */
package com.bytedance.im.core.client;

public interface MessageFilter {
    boolean accept(Integer type);
}
