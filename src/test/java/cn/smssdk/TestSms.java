package cn.smssdk;

/**
 * Robolectric makes a new Application for every test in one JVM, while SMSSDK keeps its handlers in a
 * static: each test application forgets the handlers of the screens an earlier test left open.
 */
public final class TestSms {
    private TestSms() {
    }

    public static synchronized void forget() {
        synchronized (SMSSDK.class) {
            SMSSDK.handlers.clear();
        }
    }
}
