/*
 * Preset schedule for retrying a login: it hands Schedule fixed 3000 timings, false and the
 * remove_all_same_and_start option with the given work.
 */
package com.dorvovan.tiantian.framework.schedules;

import com.dorvovan.tiantian.framework.scheduler.Schedule;
import com.dorvovan.tiantian.framework.worker.Work;

/**
 *  3000m/sec 후 재접속
 */
public class ScheduleRetryLogin extends Schedule {

    public ScheduleRetryLogin(Work work) {
        super(3000, false, 3000, work, Work.Option.remove_all_same_and_start);
    }


}
