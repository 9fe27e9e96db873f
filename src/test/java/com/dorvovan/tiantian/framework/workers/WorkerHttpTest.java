/*
 * Checks the singleton WorkerHttp by starting WorkWithSynch subclasses whose bodies sleep and
 * append their name to a shared list, then comparing that list, the threads used and the
 * Start/Stop callbacks each registered listener receives. Listeners are added with a Handler, and
 * each callback must arrive on that handler's looper. The main looper only delivers when the test
 * idles it, so results are awaited with deliverUntil. Listeners are removed at the end of each
 * test because the singleton outlives the test.
 */
package com.dorvovan.tiantian.framework.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dorvovan.tiantian.framework.protocol.exception.BaseNoErrorException;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.WorkWithSynch;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkerHttpTest {

    /**
     * Synchronized because doSynchWork appends from the worker thread while the test thread reads;
     * JUnit makes a fresh instance, and so a fresh list, for each test.
     */
    private final List<String> runs = Collections.synchronizedList(new ArrayList<String>());

    /**
     * A work that keeps the worker busy for sleep milliseconds, so works started meanwhile have to
     * wait in the queue.
     */
    private class Named extends WorkWithSynch {
        final String name;
        final long sleep;
        Thread thread;

        Named(String name, long sleep) {
            this.name = name;
            this.sleep = sleep;
        }

        @Override
        public void doSynchWork() {
            // Kept so the test can compare the threads different works ran on.
            thread = Thread.currentThread();
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            runs.add(name);
        }
    }

    /**
     * A distinct subclass gives the remove_all_same_and_start option a class to match that plain
     * Named works do not share.
     */
    private class Other extends Named {
        Other(String name) {
            super(name, 0);
        }
    }

    /** Records "listener:work:state" on the listener's own looper. */
    private WorkerResultListener recorder(final String tag, final Looper looper, final List<String> events) {
        return new WorkerResultListener() {
            @Override
            public void OnWorkState(Worker worker, Work work, State state) {
                // Fails unless the callback runs on the looper of the Handler this listener was
                // registered with.
                assertSame(looper, Looper.myLooper());
                assertSame(WorkerHttp.getInstance(), worker);
                events.add(tag + ":" + ((Named) work).name + ":" + state);
            }
        };
    }

    /** Runs the main looper until list has size entries (at most 10 s). */
    private static void deliverUntil(List<?> list, int size) throws InterruptedException {
        // At most 1000 rounds of 10 ms, so 10 s; each idle delivers posts to main-looper handlers,
        // while callbacks for the background looper arrive on their own thread.
        for (int i = 0; i < 1000 && list.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, list.size());
    }

    @Test
    public void runsWorksInStartOrderOnOneThreadAndTellsEveryListenerOnItsHandler() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        HandlerThread other = new HandlerThread("listener");
        other.start();
        WorkerResultListener main = recorder("main", Looper.getMainLooper(), events);
        WorkerResultListener removed = recorder("removed", Looper.getMainLooper(), events);
        WorkerResultListener background = recorder("bg", other.getLooper(), events);
        WorkerHttp.getInstance().addListener(main, new Handler(Looper.getMainLooper()));
        WorkerHttp.getInstance().addListener(removed, new Handler(Looper.getMainLooper()));
        WorkerHttp.getInstance().addListener(background, new Handler(other.getLooper()));
        WorkerHttp.getInstance().removeListener(removed);

        // a sleeps longest, so b and c are started while it is still running; ending in order a,
        // b, c shows queueing rather than timing.
        Named a = new Named("a", 300), b = new Named("b", 0), c = new Named("c", 100);
        a.start();
        b.start();
        c.start();
        // 12 = 2 remaining listeners × 3 works × (Start, Stop); the removed listener adds nothing.
        deliverUntil(events, 12);

        assertEquals(List.of("a", "b", "c"), runs);
        assertSame(a.thread, b.thread);
        assertSame(a.thread, c.thread);
        assertNotSame(Looper.getMainLooper().getThread(), a.thread);
        // Filtered per tag because main and bg events interleave in the shared list.
        for (String tag : new String[]{"main", "bg"}) {
            List<String> got = new ArrayList<String>();
            for (String e : events) if (e.startsWith(tag + ":")) got.add(e);
            assertEquals(List.of(tag + ":a:Start", tag + ":a:Stop", tag + ":b:Start", tag + ":b:Stop", tag + ":c:Start", tag + ":c:Stop"), got);
        }
        WorkerHttp.getInstance().removeListener(main);
        WorkerHttp.getInstance().removeListener(background);
        other.quit();
    }

    @Test
    public void aFailureIsKeptUntilTheWorkRunsAgainAndSameClassWorksCanBeReplaced() throws Exception {
        final boolean[] fail = {true};
        Named failing = new Named("f", 0) {
            @Override
            public void doSynchWork() {
                super.doSynchWork();
                // an exception escaping the body is recorded as the Work's failure
                if (fail[0]) throw new IllegalStateException("断网");
            }
        };
        // Before any run the work already holds a BaseNoErrorException rather than null.
        assertTrue(failing.getException() instanceof BaseNoErrorException);
        final List<Exception> seen = Collections.synchronizedList(new ArrayList<Exception>());
        WorkerResultListener listener = new WorkerResultListener() {
            @Override
            public void OnWorkState(Worker worker, Work work, State state) {
                // Only Stop is recorded, so each run adds exactly one entry.
                if (state == State.Stop) seen.add(work.getException());
            }
        };
        WorkerHttp.getInstance().addListener(listener, new Handler(Looper.getMainLooper()));
        failing.start();
        deliverUntil(seen, 1);
        assertEquals("断网", seen.get(0).getMessage());

        // started again, it begins with no error
        fail[0] = false;
        failing.start();
        deliverUntil(seen, 2);
        assertTrue(seen.get(1) instanceof BaseNoErrorException);
        // The body ran both times, and only the thrown exception differed.
        assertEquals(List.of("f", "f"), runs);

        // while a slow work runs, two queued Others are dropped by a third started with the option
        runs.clear();
        new Named("slow", 300).start();
        new Other("o1").start();
        new Named("n", 0).start();
        new Other("o2").start();
        // slow is running and o1, n, o2 are queued; o3 drops o1 and o2 but keeps n, which is not
        // an Other. That gives runs slow, n, o3, and seen grows by those 3 Stops, from 2 to 5.
        new Other("o3").start(Work.Option.remove_all_same_and_start);
        deliverUntil(seen, 5);
        assertEquals(List.of("slow", "n", "o3"), runs);
        WorkerHttp.getInstance().removeListener(listener);
    }
}
