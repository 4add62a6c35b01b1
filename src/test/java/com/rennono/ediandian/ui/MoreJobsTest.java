/*
 * Drives the More screen and the screens it opens under Robolectric, against a StandIn backend
 * started fresh for each test with a driver registered and signed in through SpUtils. Each test
 * builds an activity and acts on it through the static helpers click, type, submit and next, which
 * OrderJobsTest also reuses. It then checks the text that shown collects, the latest toast, the
 * started intents and the result codes. Network answers arrive off the main thread, so waitUntil
 * polls and drains the main looper until a condition holds. Results between screens are handed
 * back by hand with receiveResult, in the order a back stack would deliver them.
 */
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
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.rennono.ediandian.ui.more.MessageCenterActivity;
import com.rennono.ediandian.ui.more.MessageDetailActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;
import cn.smssdk.TestSms;
import standin.StandIn;

/** The screens under "更多": the More screen, account safety, feedback, messages, invitations, driver info. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    private StandIn standIn;
    /**
     * The id register returns for the test driver; robOrder, getMessageList and the share link
     * check all use it.
     */
    private String userId;

    @Before
    public void signIn() throws Throwable {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        // The same phone and password go to signIn right after, so the account exists before the
        // login call.
        userId = register("8613800000001", "secret1");
        signIn("8613800000001", "secret1");
        // MainActivity then takes the service phone
        MTApplication.servicePhone = SpUtils.getString("servicePhone");
    }

    /** Signs the driver in through the stand-in and saves it the way SignInActivity saves a sign-in. */
    public static LoginInfo signIn(String phone, String password) throws Throwable {
        // The password goes through EncryptUtils.encrypt, as every login call in these tests does;
        // await blocks until the request answers and getData yields the LoginInfo.
        LoginInfo info = await(ApiRequests.login(phone, EncryptUtils.encrypt(password))).getData();
        Map<String, Object> map = new HashMap<>();
        map.put("userIsLogin", true);
        map.put("userRole", info.getRole());
        map.put("userId", info.getId());
        map.put("userPhone", info.getPhone());
        map.put("servicePhone", info.getServicePhone());
        // These keys are read back elsewhere: the @Before method reads servicePhone, and
        // aWrongSmsCodeKeepsThePhone checks that userPhone is unchanged.
        SpUtils.putAll(map);
        return info;
    }

    @After
    public void stopStandIn() {
        // Pairs each start in the @Before method with a stop, and JUnit runs it even when a test
        // fails.
        standIn.stop();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times with a 10 ms sleep, about ten seconds plus looper time, and idles
        // the main looper on each round so callbacks posted by background requests run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out"
        // instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** All the text the screen shows. */
    public static String shown(View view) {
        // A TextView adds its text plus a newline and is not descended into, so tests can match
        // whole labels such as "1.0\n". Only ViewGroups are checked for VISIBLE: a hidden group
        // drops all its children's text, but a hidden TextView inside a visible group still
        // counts.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    public static String shown(Activity activity) {
        // Starts from the window's decor view, so everything in the activity's window is scanned,
        // not only its content layout.
        return shown(activity.getWindow().getDecorView());
    }

    public static void click(Activity activity, int id) {
        // A missing id makes findViewById return null and this line throw a NullPointerException.
        activity.findViewById(id).performClick();
        // Idling after the click lets handlers it posts run before the test checks toasts or
        // started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * TextWatchers on the field run inside setText itself, so no looper idle is needed for them to
     * see the text.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen the last click started, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // peekNextStartedActivity checks the target without consuming it; getNextStartedActivity
        // below then removes it, so a later call sees the intent that follows.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned screen is laid
        // out and shown.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static String lastToast() {
        // String.valueOf turns the CharSequence into a String so assertEquals against string
        // literals compares text; with no toast yet it gives "null".
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreShowsVersionAndServicePhoneAndOpensItsPagesAndEntries() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertTrue(shown(more), shown(more).contains("1.0\n"));
        assertTrue(shown(more), shown(more).contains("4000000000\n"));

        click(more, R.id.tv_platform_service);
        // Taking the dial intent off the queue here means the next check sees only the agreement
        // screen's intent.
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        click(more, R.id.tv_platform_agreement);
        PlatformAgreementActivity agreement = next(more, PlatformAgreementActivity.class);
        String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(UrlUtils.getServerUrl() + "resources/"));
        // The agreement URL is fetched with a real OkHttp call, so it must point at a page the
        // backend serves; try-with-resources closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("司机平台协议"));
        }

        // entries and screens are parallel arrays: index i pairs a view id with the simple class
        // name its click should start, and endsWith ignores the package.
        int[] entries = {R.id.tv_about_us, R.id.tv_messages, R.id.tv_account, R.id.tv_feedback, R.id.tv_share};
        String[] screens = {"AboutUsActivity", "MessageCenterActivity", "AccountSafeActivity", "FeedBackActivity", "InviteFriendsActivity"};
        for (int i = 0; i < entries.length; i++) {
            // getNextStartedActivity consumes each intent, so each round of the loop sees only the
            // intent from its own click.
            click(more, entries[i]);
            assertTrue(screens[i], shadowOf(more).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
    }
    /** The text message the SMS stand-in sent to the phone: its last four digits are the code. */
    static String smsCode() {
        // Takes the newest log under the SMSSDK tag, so it must be called after a code request;
        // with no log yet, get(-1) throws. A message ending in "1234" yields "1234".
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String text = sms.get(sms.size() - 1).msg;
        return text.substring(text.length() - 4);
    }

    @Test
    public void accountSafetyChangesPhoneThenPasswordAndTheNewOneSignsIn() throws Throwable {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        click(more, R.id.tv_account);
        // Kept so that account safety's result can later be delivered back to More with
        // receiveResult.
        Intent toSafe = shadowOf(more).peekNextStartedActivity();
        ActivityController<AccountSafeActivity> safeScreen =
                Robolectric.buildActivity(AccountSafeActivity.class, shadowOf(more).getNextStartedActivity()).setup();
        AccountSafeActivity safe = safeScreen.get();
        // The stored phone 8613800000001 shows as 861****0001, keeping the first three and the
        // last four digits.
        assertTrue(shown(safe), shown(safe).contains("861****0001"));

        click(safe, R.id.ttlv_bind_phone);
        BindPhoneActivity bind = next(safe, BindPhoneActivity.class);
        // Both phones are typed without the 86 prefix; the login at the end of this test uses
        // 8613900000002.
        type(bind, R.id.et_old_phone, "13800000001");
        type(bind, R.id.et_new_phone, "13900000002");
        click(bind, R.id.tv_getCode);
        assertEquals("验证码已发送", lastToast());
        // smsCode reads the code that the tv_getCode click just logged, so it must follow that
        // click.
        type(bind, R.id.et_code, smsCode());
        click(bind, R.id.tv_action);
        // Binding answers over the network, so the test waits for the screen to finish instead of
        // checking at once.
        waitUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // No result is passed back here; the new masked phone is expected only after this pause
        // and resume cycle.
        safeScreen.pause().resume();
        assertTrue(shown(safe), shown(safe).contains("139****0002"));

        click(safe, R.id.tv_password);
        // Kept to deliver the password screen's result back to account safety.
        Intent toModify = shadowOf(safe).peekNextStartedActivity();
        ModifyPasswordActivity modify = next(safe, ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, "secret1");
        type(modify, R.id.et_new_password, "secret2");
        // secret3 differs from secret2, so the first submit must stop at the mismatch toast and
        // keep the screen open; the second try below matches.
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
        // The order matters: the password screen's result reaches account safety first, and the
        // code 13 it then sets is handed to More together with the earlier toSafe intent.
        assertEquals(13, shadowOf(safe).getResultCode());
        shadowOf(more).receiveResult(toSafe, 13, null);
        assertEquals(11, shadowOf(more).getResultCode());
        assertTrue(more.isFinishing());

        // After both changes only the new phone with secret2 logs in with result code 0, while
        // secret1 is refused with the wrong-password message.
        assertEquals(0, await(ApiRequests.login("8613900000002", EncryptUtils.encrypt("secret2"))).getResult_code());
        assertEquals("密码错误", await(ApiRequests.login("8613900000002", EncryptUtils.encrypt("secret1"))).getMessage());
    }

    @Test
    public void aWrongSmsCodeKeepsThePhone() throws Throwable {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.et_old_phone, "13800000001");
        type(bind, R.id.et_new_phone, "13900000002");
        click(bind, R.id.tv_getCode);
        // Adds one to the real code and wraps at 10000, padded to four digits, so the code typed
        // always differs: 9999 becomes 0000, 0042 becomes 0043.
        type(bind, R.id.et_code, String.format("%04d", (Integer.parseInt(smsCode()) + 1) % 10000));
        click(bind, R.id.tv_action);

        assertEquals("验证码错误", lastToast());
        assertFalse(bind.isFinishing());
        // Both the saved phone and the account on the server must be unchanged after the refused
        // code.
        assertEquals("8613800000001", SpUtils.getString("userPhone"));
        assertEquals(0, await(ApiRequests.login("8613800000001", EncryptUtils.encrypt("secret1"))).getResult_code());
    }

    @Test
    public void aNetworkFailureOfTheSmsServiceEndsTheBindPhoneLoading() {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // The dialog is shown by hand so the test can check that the failure callback alone
        // dismisses it.
        bind.showLoadingDialog(); // as sendCode shows it until the service answers
        // TestSms.failWith injects the failure event; idling the looper then lets the screen
        // handle it before the checks.
        TestSms.failWith(SMSSDK.EVENT_GET_VERIFICATION_CODE, "timeout");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请求出错啦！", lastToast());
    }

    /**
     * Presses the first item of the screen's TitleBar as its submit action and idles the looper;
     * the screen must have a TitleBar with the id titleBar.
     */
    static void submit(Activity screen) {
        ((TitleBar) screen.findViewById(R.id.titleBar)).getItemView(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackCountsAndIsSent() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(feedback, R.id.et_content, "车里很干净");
        // Five characters typed leave 195, which matches a limit of 200 counted per char.
        assertEquals("还可以输入195字", ((TextView) feedback.findViewById(R.id.tv_count)).getText().toString());
        submit(feedback);
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
    }

    @Test
    public void feedbackWithAnEmojiIsRefused() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(feedback, R.id.et_content, "很好\uD83D\uDE00");
        submit(feedback);
        assertEquals("反馈内容不能包含emoji表情符或特殊字符", lastToast());
        assertFalse(feedback.isFinishing());
        // The submit item must still be enabled after the refusal, so the driver can edit the text
        // and submit again.
        assertTrue(((TitleBar) feedback.findViewById(R.id.titleBar)).getItemView(0).isEnabled());
    }

    /** The list a tab of the message center shows. */
    static RecyclerView list(MessageCenterActivity center, int tab) {
        // get(tab) relies on the fragment manager listing the tab fragments in tab order with
        // nothing before them; each fragment's view must already exist.
        Fragment fragment = center.getSupportFragmentManager().getFragments().get(tab);
        return ((SwipeRefreshRecyclerLayout) fragment.getView().findViewById(R.id.mSwipeRefreshLayout)).getRecyclerView();
    }

    @Test
    public void messagesArePagedAndANoticeOpensItsPageAndIsRead() throws Throwable {
        // Twelve notices are more than the first load is expected to hold: at least 10 come first,
        // and scrolling brings the rest.
        for (int i = 1; i <= 12; i++) standIn.notice("公告" + i, "第" + i + "条公告");
        // An order that is placed, grabbed by the driver and then cancelled gives the system
        // message checked on the second tab.
        String orderNum = standIn.placeOrder("13700000000", "王五", 0, "起点", 39.9, 116.4, "终点", 39.95, 116.45, 0);
        await(ApiRequests.robOrder(userId, orderNum, 116.4, 39.9));
        standIn.cancelOrder(orderNum);

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView notices = list(center, 0);
        waitUntil(() -> notices.getAdapter().getItemCount() >= 10);
        // 公告12 is the last notice seeded, so it must appear on the first page.
        assertTrue(shown(notices).contains("公告12\n"));
        // Scrolling far past the end asks for the next page; scrolling back to 0 and idling lays
        // out row 0 so findViewHolderForAdapterPosition does not return null.
        notices.scrollBy(0, 100000);
        waitUntil(() -> notices.getAdapter().getItemCount() >= 12);
        notices.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        View first = notices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_unread).getVisibility());
        first.performClick();
        Intent toDetail = shadowOf(center).peekNextStartedActivity();
        MessageDetailActivity detail = next(center, MessageDetailActivity.class);
        String page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(UrlUtils.getServerUrl() + "message/"));
        // The read flag is checked on the server through page 1 of getMessageList, whose first
        // item is expected to be the opened notice; errors are rethrown as AssertionError because
        // BooleanSupplier cannot throw checked exceptions.
        waitUntil(() -> {
            try {
                return await(ApiRequests.getMessageList(userId, 1)).getData().get(0).getIsRead() == 1;
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
        });
        detail.finish();
        // The detail's result is delivered by hand after it finishes, and the first row's unread
        // mark must then be gone.
        shadowOf(center).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_unread).getVisibility());

        ((ViewPager) center.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching the pager to tab 1 creates the second list, which must come to show the
        // passenger's cancellation.
        RecyclerView system = list(center, 1);
        waitUntil(() -> shown(system).contains("乘客取消订单"));
    }

    @Test
    public void inviteShowsRulesSharesTheLinkAndListsRecords() throws Exception {
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // The rules load over the network; the rule shown first must be the one containing 首单5％.
        waitUntil(() -> shown(invite).contains("首单5％"));
        waitUntil(() -> { // the driver's rule comes second: pick the driver again until it is shown
            ((RadioGroup) invite.findViewById(R.id.rg_invite_subject)).clearCheck();
            click(invite, R.id.rb_invite_driver);
            return shown(invite).contains("收入10％");
        });

        // Registering a ResolveInfo for exactly this intent, a SEND aimed at one package, makes
        // the package manager resolve it, so the share can go to that app when item 0 of the
        // dialog is tapped.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm");
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        shadowOf(invite.getPackageManager()).addResolveInfoForIntent(send, weChat);
        click(invite, R.id.action_sure);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shared = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text must end with the share URL, the page name, type=2 and this driver's
        // userId; the next check requires the share URL to point at the local host.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                UrlUtils.getShareUrl() + "addCar_phoDriver.html?type=2&userId=" + userId));
        assertTrue(UrlUtils.getShareUrl().startsWith("http://127.0.0.1:"));

        // Only checks that this share activity finishes as soon as setup is done.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());

        // The invitation is recorded on the backend before the records screen is built, so its
        // first load finds 李四.
        standIn.invite(userId, "李四", "13900000009");
        InviteRecordsActivity records = Robolectric.buildActivity(InviteRecordsActivity.class).setup().get();
        waitUntil(() -> shown(records).contains("李四\n"));
        assertTrue(shown(records).contains("13900000009"));
    }
}
