// Stand-in for the Baidu Navi SDK's navigation engine manager. The engine needs its licence server,
// which cannot be had: like a licence server, init always refuses the key, and the engine stays down.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IBaiduNaviManager {
    public interface INaviInitListener {
        void onAuthResult(int status, String message);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    IBaiduNaviManager() {
    }

    public void init(Activity activity, String sdcardRoot, String appFolderName, final INaviInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(1, "licence refused");
                listener.initFailed();
            }
        });
    }
}
