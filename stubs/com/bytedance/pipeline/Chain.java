// Stand-in for the pipeline library (com.bytedance.pipeline): runs a list of interceptors, each
// calling proceed to run the rest, and tells the listeners registered for each step's class.
package com.bytedance.pipeline;

import com.bytedance.pipeline.listener.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Chain<T> {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Class<?>, List<EventListener>> LISTENERS = new HashMap<>();

    private final long mPipelineId = NEXT_ID.getAndIncrement();
    private final List<Interceptor<?, ?>> mInterceptors;
    private final Map<String, Object> mPipelineData;
    private final Map<Class<?>, Object> mInputs = new HashMap<>();
    private final Map<Class<?>, Object> mOutputs = new HashMap<>();
    private final Set<Throwable> mReported = Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
    private int mIndex = -1;

    public Chain(List<? extends Interceptor<?, ?>> interceptors, Map<String, Object> pipelineData) {
        mInterceptors = new ArrayList<>(interceptors);
        mPipelineData = pipelineData;
    }

    /** Every chain tells these listeners about the steps of that class. */
    public static void addEventListener(Class<? extends Interceptor> type, EventListener listener) {
        synchronized (LISTENERS) {
            List<EventListener> list = LISTENERS.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                LISTENERS.put(type, list);
            }
            list.add(listener);
        }
    }

    public long getPipelineId() {
        return mPipelineId;
    }

    public Object getPipelineData(String key) {
        return mPipelineData.get(key);
    }

    @SuppressWarnings("unchecked")
    public <R> R getInputForType(Class<? extends Interceptor> type) {
        return (R) mInputs.get(type);
    }

    @SuppressWarnings("unchecked")
    public <R> R getOutputForType(Class<? extends Interceptor> type) {
        return (R) mOutputs.get(type);
    }

    /** Runs the first step. */
    public Object start(Object input) throws Throwable {
        return proceed(input);
    }

    /** Replaces the steps after the current one (a branch), then proceeds into them. */
    public Object proceedWith(List<? extends Interceptor<?, ?>> next, Object input) throws Throwable {
        while (mInterceptors.size() > mIndex + 1) {
            mInterceptors.remove(mInterceptors.size() - 1);
        }
        mInterceptors.addAll(next);
        return proceed(input);
    }

    /**
     * Hands the current step's output to the next step and runs it; past the last step, returns
     * the output. A step may proceed several times (a retry, one run per item).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object proceed(Object output) throws Throwable {
        int current = mIndex;
        if (current >= 0) {
            Interceptor<?, ?> step = mInterceptors.get(current);
            mOutputs.put(step.getClass(), output);
            for (EventListener listener : listeners(step)) {
                listener.onEnd(this, step);
            }
        }
        int next = current + 1;
        if (next >= mInterceptors.size()) {
            return output;
        }
        Interceptor step = mInterceptors.get(next);
        step.attach(this);
        mInputs.put(step.getClass(), output);
        mIndex = next;
        try {
            for (EventListener listener : listeners(step)) {
                listener.onStart(this, step);
            }
            Object result = step.intercept(this, output);
            for (EventListener listener : listeners(step)) {
                listener.onPipelineEnd(this, step);
            }
            return result;
        } catch (Throwable e) {
            boolean fromLaterStep = !mReported.add(e);
            for (EventListener listener : listeners(step)) {
                if (fromLaterStep) {
                    listener.onChainException(this, step, e);
                } else {
                    listener.onException(this, step, e);
                }
            }
            throw e;
        } finally {
            mIndex = current;
        }
    }

    private static List<EventListener> listeners(Interceptor<?, ?> step) {
        synchronized (LISTENERS) {
            List<EventListener> list = LISTENERS.get(step.getClass());
            return list == null ? Collections.<EventListener>emptyList() : list;
        }
    }
}
