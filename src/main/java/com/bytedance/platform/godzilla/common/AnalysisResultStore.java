/*
 * Process-wide singleton that records one entry per attempt an exception consumer makes on an
 * uncaught throwable. Each entry stores simple class names rather than the objects themselves.
 */
package com.bytedance.platform.godzilla.common;

import java.util.ArrayList;
import java.util.List;

public class AnalysisResultStore {
    private static AnalysisResultStore instance = new AnalysisResultStore();

    private List<AnalysisResult> results = new ArrayList<>();


    public static AnalysisResultStore getInstance() {
        return instance;
    }

    /**
     * Builds an entry from the consumer's class name, the thread name, the consumer's verdict and
     * the throwable's class name. A null thread, throwable or consumer throws inside the try and
     * the entry is silently dropped.
     */
    public void addAnalysisResult(Thread thread, Throwable e, ExceptionConsumer consumer, boolean result) {
        try {
            results.add(new AnalysisResult(consumer.getClass().getSimpleName(), thread.getName(), result, e.getClass().getSimpleName()));
        } catch (Throwable ignore) {

        }
    }

    public static class AnalysisResult {
        private String mPluginName;
        private String mThreadName;
        private boolean mResult;
        private String mException;

        public AnalysisResult(String pluginName, String threadName, boolean result, String exception) {
            this.mPluginName = pluginName;
            this.mThreadName = threadName;
            this.mResult = result;
            this.mException = exception;
        }

        /**
         * For example, a consumer class Foo on thread "main" that accepted a NullPointerException
         * prints Data{mPluginName='Foo', mThreadName='main', mResult=true,
         * mException='NullPointerException'}.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "mPluginName='" + mPluginName + '\'' +
                    ", mThreadName='" + mThreadName + '\'' +
                    ", mResult=" + mResult +
                    ", mException='" + mException + '\'' +
                    '}';
        }
    }
}
