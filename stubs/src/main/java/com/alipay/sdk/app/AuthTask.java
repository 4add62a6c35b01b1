// Stand-in for the Alipay SDK's AuthTask (billing/sign-in service, not rebuilt): only the lock that
// H5AuthActivity notifies when it finishes, so a waiting auth call resumes.
package com.alipay.sdk.app;

public class AuthTask {
    public static final Object a = new Object();
}
