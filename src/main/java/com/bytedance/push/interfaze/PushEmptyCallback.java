/*
 * Marker interface with no methods; DefaultPushEmptyCallback is its empty nested implementation.
 */
package com.bytedance.push.interfaze;

public interface PushEmptyCallback {

    class DefaultPushEmptyCallback implements PushEmptyCallback {

    }
}
