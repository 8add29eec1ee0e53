package com.bytedance.apm.trace.model;

import com.bytedance.apm.trace.api.Span;

/**
 * Subclasses decide how a window name and timestamp become a Span.
 */
public abstract class WindowSpanFactory {
    /**
     * Creates a span for the given window.
     */
    public abstract Span createWindowSpan(String windowName, long timestamp);
}
