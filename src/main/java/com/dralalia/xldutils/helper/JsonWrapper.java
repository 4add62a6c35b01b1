/*
 * Null-tolerant typed reads from a Gson JsonObject. Every getter that takes a default returns it
 * when the key is absent or holds JSON null, and each one-argument getter passes 0, an empty
 * string or a new empty object as that default.
 */
package com.dralalia.xldutils.helper;

import com.google.gson.JsonObject;

public class JsonWrapper {

    JsonObject json;

    public JsonWrapper(JsonObject json) {
        this.json = json;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        // Only an absent key or JSON null falls back to the default. A value of the wrong shape
        // goes to Gson's getAs* conversion, which can throw: getInt on {"a":"x"} throws, while
        // {"a":null} yields 0.
        return json.has(key) && !json.get(key).isJsonNull() ?
                json.get(key).getAsString() : def;
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double def) {
        return json.has(key) && !json.get(key).isJsonNull() ?
                json.get(key).getAsDouble() : def;
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float def) {
        return json.has(key) && !json.get(key).isJsonNull() ?
                json.get(key).getAsFloat() : def;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return json.has(key) && !json.get(key).isJsonNull() ?
                json.get(key).getAsInt() : def;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return json.has(key) && !json.get(key).isJsonNull() ?
                json.get(key).getAsLong() : def;
    }

    public JsonObject getJsonObject(String key) {
        // A fresh empty JsonObject is allocated on each call, so callers can chain further reads
        // without null checks.
        return getJsonObject(key, new JsonObject());
    }

    public JsonObject getJsonObject(String key, JsonObject def) {
        return json.has(key) && !json.get(key).isJsonNull() ?
                json.get(key).getAsJsonObject() : def;
    }
}
