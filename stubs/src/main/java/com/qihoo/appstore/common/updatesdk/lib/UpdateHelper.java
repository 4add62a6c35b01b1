// Stand-in for the Qihoo 360 app store's update SDK (an app store, not rebuilt): a manual check always
// answers that there is no update.
package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;
import android.widget.Toast;

public class UpdateHelper {
    private static final UpdateHelper INSTANCE = new UpdateHelper();
    private Context context;

    public static UpdateHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int themeColor) {
        this.context = context.getApplicationContext();
    }

    public void manualUpdate(String packageName) {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
