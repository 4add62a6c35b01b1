// Stand-in for the Alipay SDK's result holder (obfuscated p, Result): the last auth result string,
// in the SDK's documented form resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

public class p {
    public static String a;

    public static String a(int code, String memo, String result) {
        return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
    }

    /** The result of a user who left the page. */
    public static String a() {
        return a(q.CANCELED.a(), q.CANCELED.b(), "");
    }

    /** The result of a reply that could not be read. */
    public static String b() {
        return a(q.FAILED.a(), q.FAILED.b(), "");
    }
}
