// Stand-in for the Baidu Navi SDK's BaiduNaviManagerFactory: the one engine, speech and route managers.
package com.baidu.navisdk.adapter;

public final class BaiduNaviManagerFactory {
    private static final IBaiduNaviManager NAVI_MANAGER = new IBaiduNaviManager();
    private static final IBNTTSManager TTS_MANAGER = new IBNTTSManager();
    private static final IBNRoutePlanManager ROUTE_PLAN_MANAGER = new IBNRoutePlanManager();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }
}
