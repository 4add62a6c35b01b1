/*
 * Creates a new named thread on each call and marks it as a daemon, so a pending send does not
 * keep the VM from exiting.
 */
package com.ralnevan.agent.net.task;

import java.util.concurrent.ThreadFactory;

/**
 * 被动事件（交互上报）的后台线程
 */
public class PassiveEventThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TestinAgent-PassiveEvent");
        thread.setDaemon(true);
        return thread;
    }
}
