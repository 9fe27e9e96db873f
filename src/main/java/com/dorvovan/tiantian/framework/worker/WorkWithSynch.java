package com.dorvovan.tiantian.framework.worker;

/**
 * A Work whose body is one blocking call: the Work is finished when doSynchWork returns.
 */
public abstract class WorkWithSynch extends Work {

    public abstract void doSynchWork();

    @Override
    void doWork() {
        doSynchWork();
    }
}
