/*
 * Runs Schedule objects on one background HandlerThread: addScheduler posts a schedule as a
 * delayed message, and the handler starts the schedule's work when the delay ends, then posts it
 * again if it repeats. The single instance is created lazily under the class lock and owns both
 * the thread and its handler.
 */
package com.dorvovan.tiantian.framework.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class Scheduler {

    private final static String TAG = Scheduler.class.getSimpleName();


    // HandlerThread
    HandlerThread thread;


    // Handler
    private SchedulerHandler handler;


    // 유일 객체
    private static Scheduler mSchedulerInstance = null;


    /**
     * getInstance
     *
     * @return
     */
    public static synchronized Scheduler getInstance() {
        // The first call creates the thread and handler; later calls return the same object, and
        // synchronized keeps two threads from both creating one.
        if(mSchedulerInstance == null) {
            mSchedulerInstance = new Scheduler();
        }
        return mSchedulerInstance;
    }


    /**
     * 생성자
     */
    private Scheduler() {
        // create thread
        thread = new HandlerThread(Scheduler.class.getSimpleName());
        // The thread must be started before getLooper is called, or there is no looper to give the
        // handler.
        thread.start();

        // create Handler
        handler = new SchedulerHandler(thread.getLooper());
    }



    /**
     * 스캐줄 추가
     *
     * @param schedule
     */
    public void  addScheduler(Schedule schedule) {
        Message msg = handler.obtainMessage(SchedulerHandler.ON_TIMER, schedule);
        // The delay is in milliseconds from now, so a start time of 3000 runs the work about 3 s
        // later on the scheduler thread, not on the caller's thread.
        handler.sendMessageDelayed(msg, schedule.getStartTime());
    }


    /**
     * 스케줄러 Handler
     */
    private class SchedulerHandler extends Handler {
        final static int ON_TIMER = 0;

        private Looper looper;

        public SchedulerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj = schedule
            Schedule schedule = (Schedule)msg.obj;

            // schedule.work 실행
            schedule.getWork().start(schedule.getOptionStart());

            // repeat
            if(schedule.isRepeat()) {
                // The same schedule object is posted again, so each run comes one repeat duration
                // after the previous run's start call has returned.
                Message msgNext = handler.obtainMessage(SchedulerHandler.ON_TIMER,schedule);
                handler.sendMessageDelayed(msgNext, schedule.getRepeatDurationTime());
            }
        }
    }
}
