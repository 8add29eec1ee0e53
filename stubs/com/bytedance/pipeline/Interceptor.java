// Stand-in for the pipeline library (com.bytedance.pipeline): one step of a chain of interceptors.
package com.bytedance.pipeline;

/**
 * A step that gets its input from the step before and hands its output on with chain.proceed.
 */
public abstract class Interceptor<IN, OUT> {
    private Chain<?> mChain;

    void attach(Chain<?> chain) {
        mChain = chain;
    }

    /** Id of the pipeline run this step belongs to. */
    public long getPipelineId() {
        return mChain.getPipelineId();
    }

    protected abstract Object intercept(Chain<OUT> chain, IN input) throws Throwable;
}
