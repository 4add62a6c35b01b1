/*
 * Runs PayHelper.aliPay against the test PayTask, whose outcome a static paid flag chooses, and
 * reads the status the helper posts back to a main-looper Handler as message 1. The @After reset
 * keeps the paid flag from leaking into later tests.
 */
package com.rennono.ediandian.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.rennono.ediandian.bean.PayResult;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    @After
    public void resetPayTask() {
        PayTask.setPaidForTest(false);
    }

    /**
     * A fresh activity per payment; returns the parsed status, or null if no answer comes in time.
     */
    private String aliPay() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> status = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // Only message 1 carries the raw result string, which PayResult parses into its
            // status.
            if (msg.what == 1) status.set(new PayResult((String) msg.obj).getResultStatus());
            return true;
        });
        PayHelper.aliPay(activity, "out_trade_no=O1&total_amount=12.00", handler);
        // The answer arrives asynchronously, so each round sleeps 10 ms and drains the main
        // looper, for at most 500 rounds, about 5 s.
        for (int i = 0; i < 500 && status.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return status.get();
    }

    @Test
    public void aliPayAnswersUnpaidUnlessATestSetsPaid() throws Exception {
        // With the flag unset the status is 6001, the unpaid answer; after setPaidForTest(true)
        // the same call gives 9000.
        assertEquals("6001", aliPay());
        PayTask.setPaidForTest(true);
        assertEquals("9000", aliPay());
    }
}
