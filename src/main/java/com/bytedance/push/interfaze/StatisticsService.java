/*
 * Push statistics type that adds nothing to BasePushStatistics.
 */
package com.bytedance.push.interfaze;

import com.bytedance.common.push.interfaze.BasePushStatistics;

public interface StatisticsService extends BasePushStatistics {
}
