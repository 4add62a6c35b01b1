/*
 * Immutable pair of page name and duration, both fixed in the constructor.
 */
package cn.jpush.android.crash;

/** 一个页面的停留时长（秒） */
final class PageRecord {
    final String name;
    final long duration;

    PageRecord(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }
}
