/*
 * Records one user interaction as either a start or an end. The start constructor makes a fresh
 * random id, and the end constructor reuses the start's id, so the two can be paired by id.
 * toPayload writes id, name, creation time and the state "start" or "end" as one JSON text.
 */
package com.ralnevan.agent.model;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 一次用户交互：Interaction(name) 是开始，Interaction(name, id) 是与之配对的结束
 */
public class Interaction {
    private final String name;
    private final String id;
    private final boolean end;
    /**
     * Set when the object is constructed, for starts and ends alike, not when the payload is
     * built.
     */
    private final long timestamp = System.currentTimeMillis();

    public Interaction(String name) {
        this.name = name;
        this.id = UUID.randomUUID().toString();
        this.end = false;
    }

    public Interaction(String name, String id) {
        this.name = name;
        this.id = id;
        // The caller must pass the id from the matching start's getId, or the end cannot be
        // paired.
        this.end = true;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDescription() {
        return name;
    }

    public String toPayload() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("name", name).put("ts", timestamp).put("state", end ? "end" : "start");
        } catch (Exception e) {
            // 键都是字符串，不会发生
        }
        return json.toString();
    }
}
