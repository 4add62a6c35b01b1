/*
 * Tracks named transactions under the instance lock. A start records the start time and data,
 * update replaces the data of a running transaction, and end removes it, adds the elapsed
 * milliseconds and sends it as an APM packet to the interaction endpoint.
 */
package com.d.a.core;

import com.ralnevan.agent.model.ApmPacket;
import com.ralnevan.agent.net.Endpoints;
import com.ralnevan.agent.net.task.NetUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 进行中的事务：开始时记下时间和数据，结束时带上耗时作为 APM 数据包发出
 */
public class DataCache {
    private final Map<String, JSONObject> transactions = new HashMap<String, JSONObject>();

    public synchronized void start(String name) {
        // Same as startWithData with empty data.
        startWithData(name, "");
    }

    public synchronized void startWithData(String name, String data) {
        JSONObject transaction = new JSONObject();
        try {
            transaction.put("name", name).put("start", System.currentTimeMillis()).put("data", data);
        } catch (Exception e) {
            // 键都是字符串，不会发生
        }
        // Starting a name already in progress replaces it and restarts its clock.
        transactions.put(name, transaction);
    }

    public synchronized void update(String name, String data) {
        JSONObject transaction = transactions.get(name);
        // Updating a name that was never started, or has already ended, does nothing.
        if (transaction != null) {
            try {
                transaction.put("data", data);
            } catch (Exception e) {
                // 键都是字符串，不会发生
            }
        }
    }

    public synchronized void end(String name) {
        // Removing first means a second end for the same name sends nothing.
        JSONObject transaction = transactions.remove(name);
        if (transaction != null) {
            long now = System.currentTimeMillis();
            try {
                // For example, a start at 1000 ms and an end at 1250 ms store a duration of 250.
                transaction.put("duration", now - transaction.getLong("start"));
            } catch (Exception e) {
                // start 总是存在
            }
            ApmPacket packet = new ApmPacket("subapm", now);
            packet.setContent(transaction.toString());
            // The send is made while this instance's lock is still held, so other calls on the
            // cache wait until it returns.
            new NetUtil().send(Endpoints.INTERACTION_URL, packet.serialize(), true);
        }
    }
}
