package cn.smssdk;

/**
 * Robolectric makes a new Application for every test in one JVM, while SMSSDK keeps its handlers in a
 * static: each test application forgets the handlers of the screens an earlier test left open.
 */
public final class TestSms {
    private TestSms() {
    }

    /**
     * Empties the static list so that failWith reaches only handlers registered after this call.
     */
    public static synchronized void forget() {
        synchronized (SMSSDK.class) {
            SMSSDK.handlers.clear();
        }
    }

    /** The service answers event with a failure whose message is not JSON, as a network error does. */
    public static void failWith(int event, String message) {
        // This loops over a copy, so a handler that changes the list inside afterEvent does not
        // disturb the loop.
        for (EventHandler handler : new java.util.ArrayList<>(SMSSDK.handlers)) {
            handler.afterEvent(event, SMSSDK.RESULT_ERROR, new Throwable(message));
        }
    }
}
