/*
 * Wraps one crash or exception record's JSON and copies its package, device and app version into
 * the inherited ErrorBase fields. optString gives "" for any absent key.
 */
package com.ralnevan.agent.cache;

import com.welterex.apm.model.ErrorBase;

import org.json.JSONObject;

/**
 * 一条崩溃（type 10）或异常（type 11）记录，以 JSON 形式缓存
 */
public class CrashRecord extends ErrorBase {
    private final JSONObject data;

    public CrashRecord(JSONObject data) {
        this.data = data;
        packageName = data.optString("package");
        deviceName = data.optString("device");
        appVersion = data.optString("appVersion");
    }

    public int getType() {
        // optInt returns 0 when the type key is absent or not numeric.
        return data.optInt("type");
    }

    public JSONObject toJson() {
        // Returns the wrapped object itself, so changes made through it change this record.
        return data;
    }
}
