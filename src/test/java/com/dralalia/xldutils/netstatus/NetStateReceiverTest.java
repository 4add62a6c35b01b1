/*
 * Drives NetStateReceiver with connectivity broadcasts and checks that a registered observer hears
 * a connect with its network type and then a disconnect. The receiver is registered with the
 * context and the observer with the receiver. Each change to the shadow network is followed by a
 * CONNECTIVITY_ACTION broadcast and a main-looper idle, so delivery happens before the next step.
 */
package com.dralalia.xldutils.netstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetStateReceiverTest {

    @Test
    public void tellsObserversWhenTheNetworkComesAndGoes() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<String> events = new ArrayList<>();
        NetStateReceiver.registerReceiver(context);
        NetStateReceiver.registerObserver(new NetChangeObserver() {
            @Override
            public void onNetConnected(NetUtils.NetType type) {
                events.add(type.name());
            }

            @Override
            public void onNetDisconnected() {
                events.add("none");
            }
        });

        // Makes a connected Wi-Fi network the active one, so the observer should get WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Leaves no active network at all, which should be reported as a disconnect.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering at the end means no later broadcast reaches the receiver from this test.
        NetStateReceiver.unregisterReceiver(context);

        // Events arrive in broadcast order: the type name first, then "none".
        assertEquals("[WIFI, none]", events.toString());
        assertEquals(false, NetUtils.isNetworkAvailable(context));
    }
}
