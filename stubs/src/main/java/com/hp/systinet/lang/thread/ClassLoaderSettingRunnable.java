// Stand-in for the host platform's thread utilities, which are not available outside the platform.
package com.hp.systinet.lang.thread;

/**
 * Runs a task with the context class loader of the thread that created this runnable.
 */
public class ClassLoaderSettingRunnable implements Runnable {

    private final Runnable task;
    private final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

    public ClassLoaderSettingRunnable(Runnable task) {
        this.task = task;
    }

    public void run() {
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(classLoader);
        try {
            task.run();
        } finally {
            thread.setContextClassLoader(old);
        }
    }
}
