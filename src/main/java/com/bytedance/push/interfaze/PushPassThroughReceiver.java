/*
 * Combines NotificationBuilder and PassThroughListener into one type with no added methods.
 */
package com.bytedance.push.interfaze;

public interface PushPassThroughReceiver extends NotificationBuilder, PassThroughListener {
}
