/*
 * Keeps one shared Worker for server requests and creates it the first time getInstance is called.
 */
package com.dorvovan.tiantian.framework.workers;

import com.dorvovan.tiantian.framework.worker.Worker;

/**
 * The one Worker of the server requests.
 */
public class WorkerHttp extends Worker {

    // 유일 객체
    private static WorkerHttp mWorkerHttpInstance = null;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized WorkerHttp getInstance() {
        if (mWorkerHttpInstance == null) {
            mWorkerHttpInstance = new WorkerHttp();
        }
        return mWorkerHttpInstance;
    }

    private WorkerHttp() {
        super(WorkerHttp.class.getSimpleName());
    }
}
