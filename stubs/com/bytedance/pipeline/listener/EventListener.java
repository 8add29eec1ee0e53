// Stand-in for the pipeline library (com.bytedance.pipeline): events of one step, each a no-op here.
package com.bytedance.pipeline.listener;

import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

/**
 * onStart before a step runs; onEnd when it hands its output on; onException when it fails itself,
 * onChainException when a later step fails through it; onPipelineEnd when it has returned, done
 * with the steps after it.
 */
public abstract class EventListener {
    public <T> void onStart(Chain<T> chain, Interceptor interceptor) {
    }

    public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
    }

    public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
    }

    public <T> void onChainException(Chain<T> chain, Interceptor interceptor, Throwable e) {
    }

    public <T> void onPipelineEnd(Chain<T> chain, Interceptor interceptor) {
    }
}
