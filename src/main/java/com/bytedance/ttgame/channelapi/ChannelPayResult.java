package com.bytedance.ttgame.channelapi;

/**
 * What a channel's payment hands back on success.
 */
public class ChannelPayResult {
}
