package com.bytedance.watson.assist.api;

/**
 * Settings of an assist core.
 */
public class AssistConfig {
}
