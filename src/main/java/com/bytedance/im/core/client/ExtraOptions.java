package com.bytedance.im.core.client;

/**
 * Further options the host may hand in with the config; it holds none of its own yet.
 */
public class ExtraOptions {
}
