package com.rennono.ediandian.ui;

import static com.rennono.ediandian.network.ApiRequestsTest.await;
import static com.rennono.ediandian.network.ApiRequestsTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalia.xldutils.helper.EncryptUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.view.TitleBar;
import com.rennono.ediandian.R;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.bean.LoginInfo;
import com.rennono.ediandian.config.UrlUtils;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.more.AccountSafeActivity;
import com.rennono.ediandian.ui.more.BindPhoneActivity;
import com.rennono.ediandian.ui.more.FeedBackActivity;
import com.rennono.ediandian.ui.more.ModifyPasswordActivity;
import com.rennono.ediandian.ui.more.PlatformAgreementActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The jobs under "更多": the More screen, account safety, feedback, messages, invitations, driver info. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    private StandIn standIn;
    private String userId;

    @Before
    public void signIn() throws Throwable {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        userId = register("8613800000001", "secret1");
        LoginInfo info = await(ApiRequests.login("8613800000001", EncryptUtils.encrypt("secret1"))).getData();
        // saved the way SignInActivity saves a sign-in; MainActivity then takes the service phone
        Map<String, Object> map = new HashMap<>();
        map.put("userIsLogin", true);
        map.put("userRole", info.getRole());
        map.put("userId", info.getId());
        map.put("userPhone", info.getPhone());
        map.put("servicePhone", info.getServicePhone());
        SpUtils.putAll(map);
        MTApplication.addressText = SpUtils.getString("servicePhone");
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** All the text the screen shows. */
    static String shown(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen the last click started, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static String lastToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreShowsVersionAndServicePhoneAndOpensItsPagesAndEntries() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertTrue(shown(more), shown(more).contains("1.0\n"));
        assertTrue(shown(more), shown(more).contains("4000000000\n"));

        click(more, R.id.tv_platform_service);
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        click(more, R.id.tv_platform_agreement);
        PlatformAgreementActivity agreement = next(more, PlatformAgreementActivity.class);
        String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(UrlUtils.getServerUrl() + "resources/"));
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("司机平台协议"));
        }

        int[] entries = {R.id.tv_about_us, R.id.tv_messages, R.id.tv_account, R.id.tv_feedback, R.id.tv_share};
        String[] screens = {"AboutUsActivity", "MessageCenterActivity", "AccountSafeActivity", "FeedBackActivity", "InviteFriendsActivity"};
        for (int i = 0; i < entries.length; i++) {
            click(more, entries[i]);
            assertTrue(screens[i], shadowOf(more).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
    }
    /** The text message the SMS stand-in sent to the phone: its last four digits are the code. */
    static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String text = sms.get(sms.size() - 1).msg;
        return text.substring(text.length() - 4);
    }

    @Test
    public void accountSafetyChangesPhoneThenPasswordAndTheNewOneSignsIn() throws Throwable {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        click(more, R.id.tv_account);
        Intent toSafe = shadowOf(more).peekNextStartedActivity();
        ActivityController<AccountSafeActivity> safeScreen =
                Robolectric.buildActivity(AccountSafeActivity.class, shadowOf(more).getNextStartedActivity()).setup();
        AccountSafeActivity safe = safeScreen.get();
        assertTrue(shown(safe), shown(safe).contains("861****0001"));

        click(safe, R.id.ttlv_bind_phone);
        BindPhoneActivity bind = next(safe, BindPhoneActivity.class);
        type(bind, R.id.et_old_phone, "13800000001");
        type(bind, R.id.et_new_phone, "13900000002");
        click(bind, R.id.tv_getCode);
        assertEquals("验证码已发送", lastToast());
        type(bind, R.id.et_code, smsCode());
        click(bind, R.id.tv_action);
        waitUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        safeScreen.pause().resume();
        assertTrue(shown(safe), shown(safe).contains("139****0002"));

        click(safe, R.id.tv_password);
        Intent toModify = shadowOf(safe).peekNextStartedActivity();
        ModifyPasswordActivity modify = next(safe, ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, "secret1");
        type(modify, R.id.et_new_password, "secret2");
        type(modify, R.id.et_conform_password, "secret3");
        click(modify, R.id.tv_action);
        assertEquals("两次密码不一致！", lastToast());
        assertFalse(modify.isFinishing());
        type(modify, R.id.et_conform_password, "secret2");
        click(modify, R.id.tv_action);
        waitUntil(modify::isFinishing);
        assertEquals("密码已修改", lastToast());

        // back through account safety (13) to More, which signs out (11)
        shadowOf(safe).receiveResult(toModify, shadowOf(modify).getResultCode(), null);
        assertEquals(13, shadowOf(safe).getResultCode());
        shadowOf(more).receiveResult(toSafe, 13, null);
        assertEquals(11, shadowOf(more).getResultCode());
        assertTrue(more.isFinishing());

        assertEquals(0, await(ApiRequests.login("8613900000002", EncryptUtils.encrypt("secret2"))).getResult_code());
        assertEquals("密码错误", await(ApiRequests.login("8613900000002", EncryptUtils.encrypt("secret1"))).getMessage());
    }

    @Test
    public void aWrongSmsCodeKeepsThePhone() throws Throwable {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.et_old_phone, "13800000001");
        type(bind, R.id.et_new_phone, "13900000002");
        click(bind, R.id.tv_getCode);
        type(bind, R.id.et_code, String.format("%04d", (Integer.parseInt(smsCode()) + 1) % 10000));
        click(bind, R.id.tv_action);

        assertEquals("验证码错误", lastToast());
        assertFalse(bind.isFinishing());
        assertEquals("8613800000001", SpUtils.getString("userPhone"));
        assertEquals(0, await(ApiRequests.login("8613800000001", EncryptUtils.encrypt("secret1"))).getResult_code());
    }
}
