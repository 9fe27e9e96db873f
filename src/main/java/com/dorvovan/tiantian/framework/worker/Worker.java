package com.dorvovan.tiantian.framework.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.dorvovan.tiantian.framework.protocol.exception.BaseNoErrorException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs Works one at a time on its own HandlerThread, in the order they are added, and tells every
 * listener of each Work's Start and Stop on the listener's Handler.
 */
public abstract class Worker {

    // HandlerThread
    private HandlerThread thread;

    // Handler of the thread; a queued Work is a Runnable whose token is its class
    private Handler handler;

    // listener -> the Handler its callbacks are posted to
    private final Map<WorkerResultListener, Handler> listeners = new LinkedHashMap<WorkerResultListener, Handler>();

    protected Worker(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized void addListener(WorkerResultListener listener, Handler handler) {
        listeners.put(listener, handler);
    }

    public synchronized void removeListener(WorkerResultListener listener) {
        listeners.remove(listener);
    }

    void addWork(final Work work, Work.Option option) {
        if (option == Work.Option.remove_all_same_and_start) {
            handler.removeCallbacksAndMessages(work.getClass());
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                work.setException(new BaseNoErrorException());
                notifyState(work, WorkerResultListener.State.Start);
                try {
                    work.doWork();
                } catch (Exception e) {
                    work.setException(e);
                }
                notifyState(work, WorkerResultListener.State.Stop);
            }
        }, work.getClass(), SystemClock.uptimeMillis());
    }

    private synchronized void notifyState(final Work work, final WorkerResultListener.State state) {
        for (final Map.Entry<WorkerResultListener, Handler> entry : listeners.entrySet()) {
            entry.getValue().post(new Runnable() {
                @Override
                public void run() {
                    // a listener removed since the post gets nothing
                    if (isListening(entry.getKey())) {
                        entry.getKey().OnWorkState(Worker.this, work, state);
                    }
                }
            });
        }
    }

    private synchronized boolean isListening(WorkerResultListener listener) {
        return listeners.containsKey(listener);
    }
}
