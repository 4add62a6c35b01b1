// Stand-in for Umeng U-Share's WBShareCallBackActivity, which Sina Weibo returns to after a share:
// no Weibo share is ever pending here, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
