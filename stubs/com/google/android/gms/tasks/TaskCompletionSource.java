// Stand-in for Google Play services tasks: the side that completes a task.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final SourceTask task = new SourceTask();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    private final class SourceTask extends Task<TResult> {
        private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean complete;
        private TResult result;
        private Exception exception;

        synchronized void complete(TResult value, Exception error) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
            for (OnCompleteListener<TResult> listener : listeners) {
                handler.post(() -> listener.onComplete(this));
            }
            listeners.clear();
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }

        @Override
        public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            return getResult();
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            if (complete) {
                handler.post(() -> listener.onComplete(this));
            } else {
                listeners.add(listener);
            }
            return this;
        }
    }
}
