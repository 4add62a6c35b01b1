/*
 * Keeps a bounded list of breadcrumbs, each prefixed with the current epoch milliseconds and a
 * space. RecordUtil puts the list into every crash record it creates.
 */
package com.ralnevan.agent.model;

import com.d.a.core.AgentApplication;
import com.welterex.apm.util.AgentPrefs;

import org.json.JSONArray;

import java.util.LinkedList;

/**
 * 设备侧的运行信息：用户留下的面包屑，最多保留 AgentPrefs.getMaxEventNum 条，随崩溃记录上报
 */
public class DeviceInfo {
    private final LinkedList<String> breadcrumbs = new LinkedList<String>();

    public synchronized void addBreadcrumb(String breadcrumb) {
        breadcrumbs.add(System.currentTimeMillis() + " " + breadcrumb);
        // The limit is read again on each add, so a lowered limit trims several of the oldest
        // entries at once; for example, with limit 3 and a sixth entry added, the three oldest are
        // removed.
        while (breadcrumbs.size() > AgentPrefs.getMaxEventNum(AgentApplication.appContext)) {
            breadcrumbs.removeFirst();
        }
    }

    public synchronized JSONArray getBreadcrumbs() {
        return new JSONArray(breadcrumbs);
    }
}
