/*
 * A first-in-first-out queue of notification ids; every method shares the class lock, so poll,
 * contains, add and size never interleave.
 */
package cn.jpush.android.core;

import java.util.LinkedList;

/** 状态栏上已显示的通知 id，先进先出 */
public final class NotificationIdPool {
    private static final LinkedList<Integer> ids = new LinkedList<Integer>();

    private NotificationIdPool() {
    }

    /** 取出最早的 id，没有时返回 0 */
    public static synchronized Integer poll() {
        Integer id = ids.poll();
        // An empty queue yields 0, the same value a stored id 0 would give.
        return id == null ? 0 : id;
    }

    public static synchronized boolean contains(int id) {
        return ids.contains(id);
    }

    public static synchronized void add(int id) {
        ids.add(id);
    }

    public static synchronized int size() {
        return ids.size();
    }
}
