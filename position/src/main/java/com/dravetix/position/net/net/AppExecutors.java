/*
 * Runs network work on a shared pool of three threads; further tasks wait in the pool's unbounded
 * queue.
 */
package com.dravetix.position.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class AppExecutors {
    private static final ExecutorService NETWORK_IO = Executors.newFixedThreadPool(3);

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}
