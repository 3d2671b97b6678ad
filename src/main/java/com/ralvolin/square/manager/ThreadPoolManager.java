package com.ralvolin.square.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ExecutorService longPool = Executors.newFixedThreadPool(3);

    /** The pool for work that may take a while. */
    public static ExecutorService getLongPool() {
        return longPool;
    }
}
