package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * Keys shared by the SDK's screens.
 */
public class Constants {

    /** Argument of the protocol page: whether and how it reports the agreement event. */
    public static final String SEND_EVENT_AGREEMENT = "send_event_agreement";
}
