package com.bytedance.im.core.monitor;

/**
 * Monitoring state the client keeps between events; the client holds none yet.
 */
public class MonitorCache {
}
