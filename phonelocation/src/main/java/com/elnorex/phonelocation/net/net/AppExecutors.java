/*
 * Runs network work on one shared pool of three threads.
 */
package com.elnorex.phonelocation.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    /**
     * Daemon threads do not keep the process alive, and every pool thread is named network-io.
     * Tasks beyond three wait in the pool's unbounded queue.
     */
    private static final ExecutorService networkIO = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "network-io");
        thread.setDaemon(true);
        return thread;
    });

    public static void runNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }
}
