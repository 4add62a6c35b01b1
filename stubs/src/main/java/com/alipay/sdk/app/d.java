// Stand-in for the Alipay SDK's page timeout (obfuscated d): run when H5AuthActivity's page has not
// finished loading in time; it drops the loading dialog and ends with a network-error result.
package com.alipay.sdk.app;

final class d implements Runnable {
    private final H5AuthActivity activity;

    d(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.b();
            activity.loadingDialog = null;
        }
        p.a = p.a(q.NETWORK_ERROR.a(), q.NETWORK_ERROR.b(), "");
        activity.finish();
    }
}
