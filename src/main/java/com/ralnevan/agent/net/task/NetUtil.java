/*
 * Posts a body to a URL through HttpUtil.post. When async is true the post runs on a new daemon
 * thread from PassiveEventThreadFactory; otherwise it runs on the caller's thread, which blocks
 * until the post returns.
 */
package com.ralnevan.agent.net.task;

import com.d.a.core.HttpUtil;

/**
 * 发送 APM 数据包；async 为 true 时在新线程中发送
 */
public class NetUtil {
    public void send(final String url, final String body, boolean async) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HttpUtil.post(url, body, "subapm", 30000);
            }
        };
        if (async) {
            new PassiveEventThreadFactory().newThread(task).start();
        } else {
            task.run();
        }
    }
}
