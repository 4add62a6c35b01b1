package com.dralalia.xldutils.helper;

import com.google.a.o;

public class JsonWrapper {

    o json;

    public JsonWrapper(o json) {
        this.json = json;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return json.b(key) && !json.c(key).s() ?
                json.c(key).d() : def;
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double def) {
        return json.b(key) && !json.c(key).s() ?
                json.c(key).e() : def;
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float def) {
        return json.b(key) && !json.c(key).s() ?
                json.c(key).h() : def;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return json.b(key) && !json.c(key).s() ?
                json.c(key).j() : def;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return json.b(key) && !json.c(key).s() ?
                json.c(key).i() : def;
    }

    public o getJsonObject(String key) {
        return getJsonObject(key, new o());
    }

    public o getJsonObject(String key, o def) {
        return json.b(key) && !json.c(key).s() ?
                json.c(key).t() : def;
    }
}
