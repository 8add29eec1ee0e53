package com.bytedance.apm.trace.api;

/**
 * A timed stretch of work in a trace.
 */
public interface Span {
}
