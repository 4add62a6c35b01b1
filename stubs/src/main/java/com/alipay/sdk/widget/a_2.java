// Stand-in for the Alipay SDK's loading dialog (obfuscated widget.a): a spinner with a message.
package com.alipay.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public final class a_2 {
    private final ProgressDialog dialog;

    public a_2(Activity activity, String message) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    public void a() {
        dialog.show();
    }

    public void b() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
