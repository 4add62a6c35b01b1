// Stand-in for Umeng U-Share's UMShareAPI. Shares go to the client apps by plain send intents, which
// return no result to wait for, so activity results are only logged.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShare", "activity result " + requestCode + "/" + resultCode);
    }
}
