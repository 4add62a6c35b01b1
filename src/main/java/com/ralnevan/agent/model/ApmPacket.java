/*
 * Serializes a type, a caller-supplied timestamp and a content string into one JSON text with the
 * keys type, ts and content. content starts as "", so the key is present even when setContent is
 * never called.
 */
package com.ralnevan.agent.model;

import org.json.JSONObject;

/**
 * APM 数据包（如交互 "subapm"），带发送时间
 */
public class ApmPacket {
    private final String type;
    private final long timestamp;
    private String content = "";

    public ApmPacket(String type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type).put("ts", timestamp).put("content", content);
        } catch (Exception e) {
            // 键都是字符串，不会发生
        }
        return json.toString();
    }
}
