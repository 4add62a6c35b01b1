/*
 * Keeps process-wide static state for activity lifecycle tracking and installs a lifecycle
 * callback object on an Application. The static initializer creates an empty page-count map and
 * clears the three activity-name fields. It then builds tag by XOR-ing each character of a literal
 * with a value chosen by its index modulo five, and interns the result. All fields are
 * package-visible or public statics, so every class in the package shares one copy.
 */
package cn.jpush.android.crash;

import android.app.Application;

import java.util.HashMap;

public final class LifecycleRegistrar {
    static boolean ready = true;
    public static boolean registered = false;

    static String tag;
    static HashMap<String, Integer> pageCounts;
    static String currentActivity;
    static String pendingActivity;
    static String pendingName;

    // register activity lifecycle callbacks
    public static void registerCallbacks(Application application) {
        // A new callback object is made on every call, so each registration installs a distinct
        // instance.
        LifecycleCallbacks callback = new LifecycleCallbacks();
        application.unregisterActivityLifecycleCallbacks(callback);
        application.registerActivityLifecycleCallbacks(callback);
    }

    static {
        pageCounts = new HashMap<String, Integer>();
        currentActivity = null;
        pendingActivity = null;
        pendingName = null;

        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length <= 1 || length > i) {
                do {
                    int j = i;
                    char[] ch1 = chars;
                    while (true) {
                        char k = ch1[i];
                        int l;
                        // The key depends only on the position modulo five; for example, index 6
                        // gives 6 % 5 = 1 (125) and index 9 gives 9 % 5 = 4, which falls to the
                        // default (56).
                        switch (j % 5) {
                            default:
                                l = 56;
                                break;

                            case 0: // '\0'
                                l = 40;
                                break;

                            case 1: // '\001'
                                l = 125;
                                break;

                            case 2: // '\002'
                                l = 116;
                                break;

                            case 3: // '\003'
                                l = 42;
                                break;
                        }
                        ch1[i] = (char)(k ^ l);
                        i = 1 + j;
                        if (length == 0) {
                            ch1 = chars;
                            j = i;
                            i = length;
                        } else {
                            break;
                        }
                    }
                } while (length > i);
            }
        // Interning makes tag refer to the JVM's canonical instance of the resulting string.
        tag = (new String(chars)).intern();
    }
}
