/*
 * Exercises NotificationHelper under Robolectric in four ways: building a Notification from a
 * RichPushMessage, deriving a notification id from the message's ids, broadcasting a message that
 * has no content, and posting two notifications whose click intents must stay independent. Every
 * test starts from the same alerting, displayable message made by message() and changes only the
 * fields it checks. The last test wraps the application in a ContextWrapper that maps the empty
 * service name to the notification service, so posted notifications reach Robolectric's
 * NotificationManager shadow.
 */
package cn.jpush.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import cn.jpush.android.data.RichPushMessage;

import java.util.zip.Adler32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// NotificationHelper's show and cancel jobs stop at getSystemService(<empty table string>) == null
// (postNotification's notify, cancelNotificationId/cancelNotification/cancelNotificationByTag's cancel);
// these are the parts of them that run.
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Alerts are on, displayable is set and flagType is 1; tests then change only content, extras,
     * overrideId or notificationType as their case needs.
     */
    private static RichPushMessage message(String id) {
        RichPushMessage m = new RichPushMessage();
        m.messageId = id;
        m.title = "新订单";
        m.content = "人民路 → 火车站";
        m.alertEnabled = true;
        m.displayable = true;
        m.flagType = 1;
        return m;
    }

    @Test
    public void buildsTheNotificationOfAPushMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Notification n = NotificationHelper.buildNotification(app, 7, new Intent(), message("42"), true, false);

        assertEquals("新订单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("人民路 → 火车站", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("人民路 → 火车站", n.tickerText.toString());
        // assertEquals on the whole int means no flag bit other than FLAG_AUTO_CANCEL may be set
        // for this message.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
        // Sound and vibration are expected as defaults, and nothing else such as lights.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
        assertNotNull(n.contentIntent);
        // without the app's icon no notification is made
        assertNull(NotificationHelper.buildNotification(app, 7, new Intent(), message("42"), false, false));
    }

    @Test
    public void notificationIdIsTheNumericIdOrItsChecksum() {
        RichPushMessage m = message("42");
        // With no overrideId the numeric messageId 42 becomes the id; once overrideId is set, its
        // numeric value 7 wins over messageId.
        assertEquals(42, NotificationHelper.getNotificationId(m, 0));
        m.overrideId = "7";
        assertEquals(7, NotificationHelper.getNotificationId(m, 0));

        m.overrideId = "order-a";
        // A non-numeric id falls back to its Adler-32 checksum cast to int, recomputed here with
        // java.util.zip.Adler32 so no value is hard-coded.
        Adler32 adler = new Adler32();
        adler.update("order-a".getBytes());
        assertEquals((int) adler.getValue(), NotificationHelper.getNotificationId(m, 0));
        // For a non-numeric id the second argument changes the result, so 0 and 1 must not give
        // the same id.
        assertNotEquals(NotificationHelper.getNotificationId(m, 0), NotificationHelper.getNotificationId(m, 1));
        // An empty messageId with no overrideId gives 0.
        assertEquals(0, NotificationHelper.getNotificationId(message(""), 0));
    }

    @Test
    public void aMessageWithoutContentIsBroadcastToTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        RichPushMessage m = message("43");
        // Emptying the content is what turns the post into a broadcast instead of a notification.
        m.content = "";
        m.extras = "{\"orderNum\":\"O1\"}";
        NotificationHelper.postNotification(app, m);

        // The broadcast is recorded by the application's shadow; get(0) relies on it being the
        // first broadcast of this test.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        // The intent carries the app's package name as a category, so only receivers declaring
        // that category match it.
        assertTrue(sent.hasCategory(app.getPackageName()));
        // the table's action and extra names are empty: one extra "" holds the last value put, the extras
        assertEquals("{\"orderNum\":\"O1\"}", sent.getStringExtra(""));
    }

    @Test
    public void withoutAPushReceiverEachNotificationOpensOnItsOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the package's receivers makes the helper find no push receiver, which selects
        // the path where each notification gets its own click intent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).receivers = null;
        // the notification service's name is an empty table string: here it names the real service
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the empty name is remapped; every other service name passes through
                // unchanged.
                return super.getSystemService(name.isEmpty() ? Context.NOTIFICATION_SERVICE : name);
            }
        };
        // Both ids are numeric, so they become notification ids 51 and 52, which is how
        // getNotification finds them below.
        for (String id : new String[] {"51", "52"}) {
            RichPushMessage m = message(id);
            m.notificationType = 1;
            NotificationHelper.postNotification(context, m);
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // clicking the first does not use up the second's intent
        shadowOf(manager).getNotification(51).contentIntent.send();
        // send() throws CanceledException on a cancelled PendingIntent, so reaching the end shows
        // the second intent outlived the first click.
        shadowOf(manager).getNotification(52).contentIntent.send();
    }
}
