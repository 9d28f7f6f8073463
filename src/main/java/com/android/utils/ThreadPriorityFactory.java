/*
 * Creates threads that set their own Android priority (a nice value, where larger means less
 * urgent) as the first step of run, then run the given task. Factory instances name threads with
 * the factory name and a running counter. The static helpers name one thread without a counter and
 * clamp the priority first.
 */
package com.android.utils;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带有线程优先级的 ThreadFactory
 */

public class ThreadPriorityFactory implements ThreadFactory {
    private final String mName;
    private int mPriority;
    /**
     * Read with getAndIncrement, so threads from one factory get suffixes 0, 1, 2 and so on even
     * when created concurrently.
     */
    private final AtomicInteger mNumber = new AtomicInteger();
    public static final int THREAD_PRIORITY_DEFAULT = 10;

    public ThreadPriorityFactory(String name) {
        mName = name;
        mPriority =  THREAD_PRIORITY_DEFAULT;
    }

    public ThreadPriorityFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "ThreadPriorityFactory-" + mName + "-" + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                // Runs on the new thread, so the priority applies to it and not to the caller;
                // this path passes mPriority unclamped.
                Process.setThreadPriority(mPriority);
                super.run();//这个里面就是你的代码了
            }
        };
    }

    public static Thread newThread(String name, Runnable r) {
        return newThread(name, THREAD_PRIORITY_DEFAULT, r);
    }

    public static Thread newThread(String name, final int priority, Runnable r) {
        return new Thread(r, "ThreadPriorityFactory-" + name) {
            @Override
            public void run() {
                int cpu_priority = priority;
                // Clamp to -2..19: 25 becomes 19, -8 becomes -2, 5 is kept.
                if (cpu_priority > 19) {
                    cpu_priority = 19;
                } else
                    if (cpu_priority < -2) {
                    cpu_priority = -2;
                }
                Process.setThreadPriority(cpu_priority);
                super.run();
            }
        };
    }
}
