package com.dorvovan.tiantian.framework.worker;

import com.dorvovan.tiantian.framework.protocol.exception.BaseNoErrorException;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;

/**
 * One job for the Worker. It can be started again after it has run; each run begins with no
 * error set.
 */
public abstract class Work {

    public enum Option {
        // drop the queued, not yet running Works of the same class, then queue this one
        remove_all_same_and_start
    }

    private Exception exception = new BaseNoErrorException();

    /**
     * Queues this Work behind the ones started before it.
     */
    public void start() {
        start(null);
    }

    public void start(Option option) {
        Worker worker = WorkerHttp.getInstance();
        worker.addWork(this, option);
    }

    /**
     * A BaseNoErrorException until setException records a failure.
     */
    public Exception getException() {
        return exception;
    }

    public void setException(Exception e) {
        exception = e;
    }

    /**
     * The body, run on the Worker's thread.
     */
    abstract void doWork();
}
