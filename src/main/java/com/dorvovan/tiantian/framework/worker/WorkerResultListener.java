package com.dorvovan.tiantian.framework.worker;

/**
 * Gets the state changes of every Work the Worker runs, on the Handler it was added with.
 */
public interface WorkerResultListener {

    enum State { Start, Stop }

    void OnWorkState(Worker worker, Work work, State state);
}
