/*
 * Checks ThreadPriorityFactory's thread names and the Linux thread priority that its threads get.
 * A factory instance numbers its threads from 0 under its own label, while the static newThread
 * uses the label alone and clamps the requested priority. priorityOf starts a thread, waits for it
 * to finish and reads the priority its runnable recorded.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadPriorityFactoryTest {

    /**
     * Integer.MIN_VALUE is not a valid priority, so reading it back would show that the runnable
     * never ran.
     */
    private final AtomicInteger seen = new AtomicInteger(Integer.MIN_VALUE);

    /**
     * The priority is read inside the new thread, so it reflects what the factory applied to that
     * thread.
     */
    private final Runnable recordPriority = () -> seen.set(Process.getThreadPriority(Process.myTid()));

    private int priorityOf(Thread thread) throws InterruptedException {
        thread.start();
        // join waits for the runnable to finish and makes its write to seen visible before the
        // read.
        thread.join();
        return seen.get();
    }

    @Test
    public void factoryNumbersThreadsPerFactory() {
        ThreadPriorityFactory factory = new ThreadPriorityFactory("io");
        assertEquals("ThreadPriorityFactory-io-0", factory.newThread(() -> { }).getName());
        assertEquals("ThreadPriorityFactory-io-1", factory.newThread(() -> { }).getName());
        assertEquals("ThreadPriorityFactory-report", ThreadPriorityFactory.newThread("report", () -> { }).getName());
    }

    @Test
    public void staticThreadsClampThePriority() throws InterruptedException {
        // Out-of-range requests are clamped to the range seen here: 25 becomes 19 and -8 becomes
        // -2.
        assertEquals(19, priorityOf(ThreadPriorityFactory.newThread("hi", 25, recordPriority)));
        assertEquals(-2, priorityOf(ThreadPriorityFactory.newThread("lo", -8, recordPriority)));
        assertEquals(ThreadPriorityFactory.THREAD_PRIORITY_DEFAULT, priorityOf(ThreadPriorityFactory.newThread("def", recordPriority)));
    }
}
