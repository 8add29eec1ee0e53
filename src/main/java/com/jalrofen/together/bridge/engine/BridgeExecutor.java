/*
 * Runs bridge work on one shared cached thread pool; submit keeps any thrown exception in a Future
 * that is discarded.
 */
package com.jalrofen.together.bridge.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BridgeExecutor {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable command) {
        executor.submit(command);
    }
}
