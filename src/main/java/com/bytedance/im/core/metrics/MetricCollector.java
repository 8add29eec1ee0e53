package com.bytedance.im.core.metrics;

import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.report.ReportBuilder;

import java.util.Map;

/**
 * Client metrics (counters, timers) with their dimensions, reported as events.
 */
public final class MetricCollector {
    private static final MetricCollector INSTANCE = new MetricCollector();

    private MetricCollector() {
    }

    public static MetricCollector getInstance() {
        return INSTANCE;
    }

    public void reportMetric(ClientMetricType type, String name, long value, Map<String, String> dimensions) {
        new ReportBuilder("im_metric")
                .putParam("type", type)
                .putParam("name", name)
                .putParam("value", value)
                .putParam("dimensions", dimensions)
                .report();
    }
}
