// Stand-in for the Alipay SDK's first download listener (obfuscated b): does what c does.
package com.alipay.sdk.app;

import android.app.Activity;

final class b_2 extends c {
    b_2(Activity activity) {
        super(activity);
    }
}
