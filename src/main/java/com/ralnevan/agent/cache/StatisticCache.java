/*
 * Stores statistic packets, currently registration packets, under the "statistic" key through
 * CrashRecordCache's static methods. The count is capped by AgentPrefs.getMaxEventNum, and the
 * oldest entry is dropped when the cap is reached. getStartPacket reads only the oldest entry and
 * onStartPacketSent deletes it; getPackets reads every entry and onPacketsUploadSucceeded deletes
 * those. Each path remembers the JSON text it read, so deletion removes only matching entries and
 * anything saved in between stays.
 */
package com.ralnevan.agent.cache;

import android.content.Context;

import com.ralnevan.agent.model.DataPacket;
import com.welterex.apm.util.AgentPrefs;
import com.welterex.apm.util.CrashLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 未发出的统计数据（安装注册），随下一次崩溃上报或定时上报发出
 */
public class StatisticCache {
    private final Context context;
    private final List<String> read = new ArrayList<String>();
    /**
     * JSON text of the entry last returned by getStartPacket; onStartPacketSent matches against
     * it.
     */
    private String startRead;

    public StatisticCache(Context context) {
        this.context = context;
    }

    public void saveRegistration(String content) {
        DataPacket packet = new DataPacket();
        packet.setType("register");
        packet.setContent(content);
        // dropOldest is true, so saving never fails for lack of room; the oldest packet is
        // discarded instead.
        CrashRecordCache.add(context, "statistic", packet.toJson(), AgentPrefs.getMaxEventNum(context), true);
    }

    /**
     * 最早一条未发出的注册数据，没有时为 null
     */
    public DataPacket getStartPacket() {
        JSONArray array = CrashRecordCache.load(context, "statistic");
        if (array.length() == 0) {
            return null;
        }
        // Remembers the oldest entry's text; if it is deleted elsewhere before onStartPacketSent,
        // that call finds no match and removes nothing.
        startRead = array.optJSONObject(0).toString();
        return packet(array.optJSONObject(0));
    }

    /**
     * 调用方传 -1：getStartPacket 读出的那一条
     */
    public void onStartPacketSent(int index) {
        // The deletion depends only on the text remembered by the last getStartPacket, not on
        // index; if getStartPacket never returned a packet, nothing matches and the stored array
        // is only rewritten.
        CrashRecordCache.remove(context, "statistic", Collections.singletonList(startRead));
    }

    public void onStartPacketFailed(int index) {
        CrashLogger.logInfo("Start packet " + index + " kept for a later try.");
    }

    public List<DataPacket> getPackets() {
        List<DataPacket> packets = new ArrayList<DataPacket>();
        JSONArray array = CrashRecordCache.load(context, "statistic");
        // Replaces the previous read so the success callback deletes only this batch.
        read.clear();
        for (int i = 0; i < array.length(); i++) {
            packets.add(packet(array.optJSONObject(i)));
            read.add(array.optJSONObject(i).toString());
        }
        return packets;
    }

    public void onPacketsUploadSucceeded() {
        CrashRecordCache.remove(context, "statistic", read);
    }

    public void onPacketsUploadFailed() {
        CrashLogger.logInfo(read.size() + " statistic packets kept for a later try.");
    }

    private static DataPacket packet(JSONObject json) {
        DataPacket packet = new DataPacket();
        // Rebuilds a packet from the two keys DataPacket.toJson writes; missing keys become "".
        packet.setType(json.optString("type"));
        packet.setContent(json.optString("content"));
        return packet;
    }
}
