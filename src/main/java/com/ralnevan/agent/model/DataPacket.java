/*
 * Holds a type and a content string, both "" by default, and turns them into a two-key JSON
 * object. StatisticCache stores that object and rebuilds packets from it.
 */
package com.ralnevan.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报给收集服务器的一个数据包：类型（submit、exception、register）和内容
 */
public class DataPacket {
    private String type = "";
    private String content = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so a null type or
            // content set by a caller leaves that key out.
            json.put("type", type);
            json.put("content", content);
        } catch (JSONException e) {
            // 键和值都是字符串，不会发生
        }
        return json;
    }
}
