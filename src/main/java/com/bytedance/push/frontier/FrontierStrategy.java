/*
 * Lists three frontier strategies: not used, used by SDK, used by host.
 */
package com.bytedance.push.frontier;

public enum FrontierStrategy {
    STRATEGY_NOT_USE,
    STRATEGY_USE_SDK,
    STRATEGY_USE_HOST
}
