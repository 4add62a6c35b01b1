/*
 * Holds the collector address for interaction data, which NetworkUtil.getCollectorUrl builds once
 * when the class is first loaded.
 */
package com.ralnevan.agent.net;

import com.welterex.apm.util.NetworkUtil;

/**
 * APM 数据的上报地址（收集服务器）
 */
public class Endpoints {
    public static String INTERACTION_URL = NetworkUtil.getCollectorUrl("/cpi/crash");
}
