/*
 * Keeps one shared instance. Each key maps to a list of subjects, one per observe call, so two
 * observers of the same key each receive every event.
 */
package com.rennono.ediandian.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 以字符串为键的事件总线：observe 得到一个观察者，publish 发给该键下的所有观察者，remove 取消
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, List<Subject<Object, Object>>> subjects = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> observe(String key, Class<T> type) {
        Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
        List<Subject<Object, Object>> list = subjects.get(key);
        if (list == null) {
            // The putIfAbsent followed by a re-read means that if two threads create the list at
            // once, both end up adding to the same one.
            subjects.putIfAbsent(key, new CopyOnWriteArrayList<Subject<Object, Object>>());
            list = subjects.get(key);
        }
        list.add(subject);
        // The type argument is not checked against events, so a subscriber that receives a
        // different class fails on its own cast.
        return (Observable<T>) (Observable<?>) subject;
    }

    public void publish(String key, Object event) {
        List<Subject<Object, Object>> list = subjects.get(key);
        if (list != null) {
            // Iterates a copy-on-write snapshot, so a subject added or removed meanwhile does not
            // disturb this loop. With no observers the event is dropped, since PublishSubject
            // keeps nothing.
            for (Subject<Object, Object> subject : list) {
                subject.onNext(event);
            }
        }
    }

    public void remove(String key, Observable observable) {
        List<Subject<Object, Object>> list = subjects.get(key);
        if (list != null) {
            // Matches by identity, so the caller must pass the exact Observable that observe
            // returned; the subject is not completed.
            list.remove(observable);
        }
    }
}
