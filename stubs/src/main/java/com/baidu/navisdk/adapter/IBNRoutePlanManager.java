// Stand-in for the Baidu Navi SDK's route planner. With the engine refused its licence no route can
// be planned: the handler is told that planning started, then that it failed.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class IBNRoutePlanManager {
    static final int MSG_PLAN_START = 1000;
    static final int MSG_PLAN_FAILED = 1003;

    IBNRoutePlanManager() {
    }

    public void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
        handler.sendEmptyMessage(MSG_PLAN_START);
        handler.sendEmptyMessage(MSG_PLAN_FAILED);
    }
}
