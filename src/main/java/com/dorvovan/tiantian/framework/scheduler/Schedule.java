package com.dorvovan.tiantian.framework.scheduler;

import com.dorvovan.tiantian.framework.worker.Work;

/**
 * What the Scheduler runs: the Work, its start option, the delay before the first run and, when
 * repeating, the delay between runs (all in milliseconds).
 */
public abstract class Schedule {

    private long startTime;
    private boolean repeat;
    private long repeatDurationTime;
    private Work work;
    private Work.Option optionStart;

    public Schedule(long startTime, boolean repeat, long repeatDurationTime, Work work, Work.Option optionStart) {
        this.startTime = startTime;
        this.repeat = repeat;
        this.repeatDurationTime = repeatDurationTime;
        this.work = work;
        this.optionStart = optionStart;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public long getRepeatDurationTime() {
        return repeatDurationTime;
    }

    public Work getWork() {
        return work;
    }

    public Work.Option getOptionStart() {
        return optionStart;
    }
}
