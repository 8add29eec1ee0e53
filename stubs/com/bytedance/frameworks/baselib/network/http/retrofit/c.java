// Stand-in for the ByteDance network base library: the executor its Retrofit sends enqueued calls on.
package com.bytedance.frameworks.baselib.network.http.retrofit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class c implements Executor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ttnet-http");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        POOL.execute(command);
    }
}
