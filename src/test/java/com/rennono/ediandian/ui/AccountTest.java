package com.rennono.ediandian.ui;

import static com.rennono.ediandian.network.ApiRequestsTest.await;
import static com.rennono.ediandian.network.ApiRequestsTest.register;
import static com.rennono.ediandian.ui.MoreJobsTest.click;
import static com.rennono.ediandian.ui.MoreJobsTest.lastToast;
import static com.rennono.ediandian.ui.MoreJobsTest.next;
import static com.rennono.ediandian.ui.MoreJobsTest.signIn;
import static com.rennono.ediandian.ui.MoreJobsTest.smsCode;
import static com.rennono.ediandian.ui.MoreJobsTest.type;
import static com.rennono.ediandian.ui.MoreJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.smssdk.SMSSDK;
import cn.smssdk.TestSms;

import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.helper.EncryptUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennono.ediandian.R;
import com.rennono.ediandian.ShowPageActivity;
import com.rennono.ediandian.bean.LoginInfo;
import com.rennono.ediandian.config.UrlUtils;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.network.netty.service.CoreService;
import com.rennono.ediandian.ui.bus.BusMainActivity;
import com.rennono.ediandian.ui.bus.BusMoreActivity;
import com.rennono.ediandian.ui.carpool.CarPoolMainActivity;
import com.rennono.ediandian.ui.more.AccountSafeActivity;
import com.rennono.ediandian.ui.more.ModifyPasswordActivity;
import com.rennono.ediandian.ui.more.PlatformAgreementActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.StandIn;

/** Splash, first-run pages, sign in, register, forgotten password, forced logout, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started before and stopped after each test.
     */
    private StandIn standIn;

    @Before
    public void startStandIn() {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
    }

    @After
    public void stopStandIn() {
        // Removes the computation-scheduler hook the splash test installs, so its fake clock
        // cannot reach another test.
        RxJavaHooks.reset();
        standIn.stop();
    }

    /** Signs the driver in through the stand-in and saves it as SignInActivity does. */
    private static LoginInfo signedIn(String phone, String password) throws Throwable {
        // After signing in, isFirst set to false marks the first-run pages as seen, so
        // SignInActivity will not open them.
        LoginInfo info = signIn(phone, password);
        SpUtils.put("isFirst", false);
        return info;
    }

    /** The screen the activity started last, past any permission request. */
    private static String nextStarted(Activity from) {
        Intent intent;
        // Permission requests are started as intents with no component, so they are skipped until
        // a named screen turns up; a null intent, meaning nothing named was started, ends in a
        // NullPointerException.
        do intent = shadowOf(from).getNextStartedActivity(); while (intent.getComponent() == null);
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheSavedRolesHomeAfterThreeSecondsEvenWhenItsRequestFails() throws Throwable {
        // The splash's 3 s timer runs on the computation scheduler, here a TestScheduler, so the
        // test moves time by hand.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        register("8613800000001", "secret1");
        signedIn("8613800000001", "secret1");
        // Roles and homes pair by index: 5 opens CarPoolMainActivity, 4 BusMainActivity and 1
        // MainActivity.
        int[] roles = {5, 4, 1};
        Class<?>[] homes = {CarPoolMainActivity.class, BusMainActivity.class, MainActivity.class};
        for (int i = 0; i < roles.length; i++) {
            SpUtils.put("userRole", roles[i]);
            // Stopping the server on the third round only means rounds one and two get the
            // platform's image and round three does not, which the check below encodes as i < 2.
            if (i == 2) standIn.stop(); // the image request fails
            // A new splash each round, reading the userRole just saved.
            LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            threeSecondsAfterTheAnswer(splash, clock);
            assertEquals(homes[i].getName(), nextStarted(splash));
            // The splash finishes after starting the home, leaving the back stack.
            assertTrue(splash.isFinishing());
            // the image the platform names (the controller's description carries its address)
            String image = String.valueOf(((SimpleDraweeView) splash.findViewById(R.id.image)).getController());
            // For i = 0 and 1 the controller's text names files/splash.png under the server URL;
            // for i = 2 it must not.
            assertEquals(i < 2, image.contains("uri=" + UrlUtils.getServerUrl() + "files/splash.png"));
        }
    }

    /** Waits for the splash's request, then lets 3 s pass on the timer. */
    private static void threeSecondsAfterTheAnswer(LauncherActivity splash, TestScheduler clock) throws InterruptedException {
        // Up to 500 rounds: each drains the main looper, moves the clock 2999 ms and checks
        // nothing started yet, then adds the last 1 ms; the loop stops once a start is seen. So a
        // home started before a full 3 s has passed since the answer fails the check.
        for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            clock.advanceTimeBy(2999, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(splash).peekNextStartedActivity());
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void firstRunPagesShowOnceFromSignInUntilTheLastPagesButton() {
        // isFirst is not set here, so SignInActivity opens the first-run pages itself.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ShowPageActivity pages = next(signIn, ShowPageActivity.class);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.activity_show_page);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last of the three pages; idling lets the pager lay it out.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's last child is taken as the third page's view, which holds the 进入 button.
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.action_enter).performClick();
        assertTrue(pages.isFinishing());
        // Leaving through that button stores isFirst as false.
        assertFalse(SpUtils.getBoolean("isFirst", true));
        // A second SignInActivity starts nothing, so the pages show only once.
        assertNull(shadowOf(Robolectric.buildActivity(SignInActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void signInWithAPickedCountryCodeSavesTheLoginAndOpensHome() throws Throwable {
        // Registered with 852 before the local number, the form in which sign-in must send it.
        String id = register("85261234567", "secret1");
        SpUtils.put("isFirst", false);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.btn_city_code);
        // Peeked, not taken, so next can still open CountryCodeActivity; kept to hand its result
        // back.
        Intent toCodes = shadowOf(signIn).peekNextStartedActivityForResult().intent;
        CountryCodeActivity codes = next(signIn, CountryCodeActivity.class);
        ListView list = (ListView) codes.findViewById(R.id.lv_country);
        list.performItemClick(null, 2, 2); // 中国香港
        assertTrue(codes.isFinishing());
        // The list's result code and intent go back to sign-in by hand, with the original request.
        shadowOf(signIn).receiveResult(toCodes, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        assertEquals("+852", ((TextView) signIn.findViewById(R.id.tv_country_code)).getText().toString());

        type(signIn, R.id.et_password, "secret1");
        // The button shows disabled while the phone is empty, yet the click below still reaches
        // the phone check and its toast.
        assertFalse(signIn.findViewById(R.id.action_sign_in).isEnabled());
        click(signIn, R.id.action_sign_in);
        assertEquals("手机号不能为空", lastToast());
        // Typed without 852: the picked +852 is put in front on sign-in, as the saved userPhone
        // shows later.
        type(signIn, R.id.et_phone, "61234567");
        type(signIn, R.id.et_password, "secret2");
        click(signIn, R.id.action_sign_in);
        // The answer comes back asynchronously, so the test waits for the toast; a failed sign-in
        // saves no login.
        waitUntil(() -> "密码错误".equals(lastToast()));
        assertFalse(SpUtils.getBoolean("userIsLogin"));

        type(signIn, R.id.et_password, "secret1");
        click(signIn, R.id.action_sign_in);
        // Finishing the sign-in screen marks the successful login.
        waitUntil(signIn::isFinishing);
        assertEquals("登录成功", lastToast());
        assertEquals(MainActivity.class.getName(), nextStarted(signIn));
        assertTrue(SpUtils.getBoolean("userIsLogin"));
        // The saved id is the one register returned, and the phone is stored with its country
        // code, 85261234567.
        assertEquals(id, SpUtils.getString("userId"));
        assertEquals("85261234567", SpUtils.getString("userPhone"));
    }

    @Test
    public void registerChecksTheSmsCodeAndDetailsThenTheDriverSignsIn() throws Throwable {
        SpUtils.put("isFirst", false);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.action_sign_up);
        RegisterActivity register = next(signIn, RegisterActivity.class);
        type(register, R.id.et_phone, "13700000007");
        // The code sent is read back with smsCode, and a wrong one is built from it below.
        click(register, R.id.tv_getCode);
        assertEquals("验证码已发送", lastToast());
        String code = smsCode();
        // A code that cannot match: the sent code plus one, wrapped to four digits, so 0042
        // becomes 0043 and 9999 becomes 0000.
        type(register, R.id.et_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(register, R.id.tv_action);
        assertEquals("验证码错误", lastToast());
        // A wrong code keeps the driver on this screen.
        assertFalse(register.isFinishing());
        type(register, R.id.et_code, code);
        click(register, R.id.tv_action);
        assertEquals("验证成功", lastToast());
        RegisterInfoActivity info = next(register, RegisterInfoActivity.class);

        type(info, R.id.et_name, "王师傅");
        click(info, R.id.et_sex);
        // The sex field opens a dialog fragment tagged sex; pressing R.id.man in it writes 男 into
        // the field.
        clickInDialog(info, "sex", R.id.man);
        assertEquals("男", ((TextView) info.findViewById(R.id.et_sex)).getText().toString());
        type(info, R.id.et_num, "110101198001011234");
        click(info, R.id.et_drive_year);
        DialogFragment date = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("date");
        ((DatePicker) date.getView().findViewById(R.id.mDatePicker)).updateDate(2010, 4, 7);
        // updateDate takes a zero-based month, so 4 is May and the field shows 2010-05-07.
        clickInDialog(info, "date", R.id.action_sure);
        assertEquals("2010-05-07", ((TextView) info.findViewById(R.id.et_drive_year)).getText().toString());
        // the car type comes back from ChooseCarTypeActivity as its result
        click(info, R.id.et_car_type);
        // Taken so the result below can answer this exact request.
        Intent toTypes = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCarTypeActivity.class.getName(), toTypes.getComponent().getClassName());
        // The result carries the chosen type's id and name, here 2 and 专车.
        shadowOf(info).receiveResult(toTypes, Activity.RESULT_OK, new Intent().putExtra("id", "2").putExtra("name", "专车"));
        click(info, R.id.et_car_type_2);
        clickInDialog(info, "carType", R.id.type2);
        click(info, R.id.tv_carNum);
        clickInDialog(info, "carNum", R.id.tv_sure);
        String prefix = ((TextView) info.findViewById(R.id.tv_carNum)).getText().toString();
        type(info, R.id.et_car_num, "12345");
        // Each of the four document photos goes through SelectPhotoDialog: the camera result, a
        // 40×30 bitmap in the data extra, goes to the dialog, and the dialog's own result then
        // goes to the info screen.
        int[] photos = {R.id.iv_id_card, R.id.iv_driver_card, R.id.iv_you_and_card, R.id.iv_safe_paper};
        for (int photo : photos) {
            click(info, photo);
            // Peeked so next can open the dialog, and kept to return its result.
            Intent toDialog = shadowOf(info).peekNextStartedActivityForResult().intent;
            SelectPhotoDialog dialog = next(info, SelectPhotoDialog.class);
            click(dialog, R.id.tv_camera);
            Intent camera = shadowOf(dialog).getNextStartedActivityForResult().intent;
            Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            shadowOf(dialog).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
            shadowOf(info).receiveResult(toDialog, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        }
        type(info, R.id.et_pwd, "secret7");
        type(info, R.id.et_pwd_repeat, "secret8");
        click(info, R.id.tv_action);
        // Mismatched passwords are rejected before the agreement is checked.
        assertEquals("请输入两次相同的密码", lastToast());
        type(info, R.id.et_pwd_repeat, "secret7");
        click(info, R.id.tv_action);
        // Next the unchecked agreement box blocks registration.
        assertEquals("请确认阅读并同意司机服务协议", lastToast());
        click(info, R.id.tv_service_rule);
        Intent agreement = shadowOf(info).getNextStartedActivity();
        assertEquals(PlatformAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement address lies under the server's resources/platform/driver/ path.
        assertTrue(agreement.getStringExtra("url").startsWith(UrlUtils.getServerUrl() + "resources/platform/driver/"));
        ((CheckBox) info.findViewById(R.id.cb_agree)).setChecked(true);
        // With every field filled and the box checked, the details are sent and the screen
        // finishes.
        click(info, R.id.tv_action);
        waitUntil(info::isFinishing);
        assertEquals("注册成功", lastToast());

        LoginInfo driver = await(ApiRequests.login("8613700000007", EncryptUtils.encrypt("secret7"))).getData();
        // A driver registered through these screens signs in with role 2, where registerDriver
        // with its fixed details gave role 0.
        assertEquals(2, driver.getRole());
        String details = await(ApiRequests.getDriverInfo(driver.getId(), 1)).getData().toString();
        // The details' text form is searched for the entered name and ID number; the trailing
        // commas keep a longer value from matching.
        assertTrue(details, details.contains("name:王师傅,") && details.contains("cardNum:110101198001011234,"));
    }

    private static void clickInDialog(FragmentActivity activity, String tag, int id) {
        // Idling first lets the dialog fragment's view exist; idling after runs what the click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forgottenPasswordChecksTheCodeAndTheNewPasswordSignsIn() throws Throwable {
        register("8613600000006", "secret1");
        signedIn("8613600000006", "secret1");
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // The forgotten-password screen is reached from ModifyPasswordActivity.
        click(modify, R.id.tv_forgetPassword);
        ForgetPasswordActivity forget = next(modify, ForgetPasswordActivity.class);
        click(forget, R.id.tv_action);
        // With no phone typed, submitting stops at the phone check.
        assertEquals("不是有效的手机号码！", lastToast());
        type(forget, R.id.et_phone, "13600000006");
        click(forget, R.id.tv_getCode);
        assertEquals("验证码已发送", lastToast());
        String code = smsCode();
        type(forget, R.id.et_code, code);
        type(forget, R.id.et_new_password, "secret2");
        type(forget, R.id.et_conform_password, "secret3");
        click(forget, R.id.tv_action);
        assertEquals("两次密码不一致！", lastToast());
        type(forget, R.id.et_conform_password, "secret2");
        // The passwords now match but the code is wrong (the sent code plus one, four digits), so
        // the SMS check fails with 提交错误信息.
        type(forget, R.id.et_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(forget, R.id.tv_action);
        assertEquals("提交错误信息", lastToast());
        type(forget, R.id.et_code, code);
        click(forget, R.id.tv_action);
        waitUntil(forget::isFinishing);
        assertEquals("密码已重置", lastToast());
        // Afterwards only the new password signs in.
        assertEquals(0, await(ApiRequests.login("8613600000006", EncryptUtils.encrypt("secret2"))).getResult_code());
        assertEquals("密码错误", await(ApiRequests.login("8613600000006", EncryptUtils.encrypt("secret1"))).getMessage());
    }

    @Test
    public void aNetworkFailureOfTheSmsServiceEndsTheForgottenPasswordLoading() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.showLoadingDialog(); // as requestCode shows it until the service answers
        // The test SMS service reports a network failure for the code request; idling delivers it
        // to the screen.
        TestSms.failWith(SMSSDK.EVENT_GET_VERIFICATION_CODE, "timeout");
        shadowOf(Looper.getMainLooper()).idle();
        // The failure closes the loading dialog shown above and shows the error toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交错误信息", lastToast());
    }

    @Test
    public void aLoginElsewhereSignsOutAndOtherLoginLeadsToSignIn() throws Throwable {
        String id = register("8613500000005", "secret1");
        signedIn("8613500000005", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ; // its own restart
        // MainActivity's own stop of CoreService is drained above, so the stop checked later is
        // the forced logout's; the service then starts and connects as in the other push tests.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, new Intent()).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The driver must be known to the push server before a login elsewhere can reach it.
        waitUntil(() -> standIn.push().drivers().contains(id));
        standIn.loginElsewhere(id);
        // The login elsewhere clears userIsLogin and stops CoreService.
        waitUntil(() -> !SpUtils.getBoolean("userIsLogin"));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(CoreService.class.getName(), stopped.getComponent().getClassName());
        OtherLoginActivity other = next(main, OtherLoginActivity.class);
        // Back is ignored on this screen; only its button leaves.
        other.onBackPressed();
        assertFalse(other.isFinishing());
        click(other, R.id.tv_action);
        // The button leads to sign-in, with the login still cleared and isFirst still false.
        assertEquals(SignInActivity.class.getName(), nextStarted(other));
        assertFalse(SpUtils.getBoolean("userIsLogin"));
        assertFalse(SpUtils.getBoolean("isFirst", true)); // sign-in shows no first-run pages again
        service.destroy();
    }

    @Test
    public void signOutFromMoreOrThroughAccountSafetyReturnsToSignIn() throws Throwable {
        register("8613400000004", "secret1");
        signedIn("8613400000004", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ; // its own restart
        MoreJobsTest.submit(main);
        // Kept so MoreActivity's result can be fed back to the main screen.
        Intent toMore = shadowOf(main).peekNextStartedActivityForResult().intent;
        MoreActivity more = next(main, MoreActivity.class);
        click(more, R.id.action_sign_out);
        // Sign-out asks for confirmation; the positive button of each AlertDialog shown is
        // pressed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // MoreActivity answers with 11 and stops CoreService.
        assertEquals(11, shadowOf(more).getResultCode());
        assertEquals(CoreService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Fed back to the main screen, 11 opens sign-in and the login stays cleared.
        shadowOf(main).receiveResult(toMore, 11, null);
        assertEquals(SignInActivity.class.getName(), nextStarted(main));
        assertFalse(SpUtils.getBoolean("userIsLogin"));
        assertFalse(SpUtils.getBoolean("isFirst", true));

        // a bus driver: account safety's 13 passes through BusMoreActivity as 11
        signedIn("8613400000004", "secret1");
        // Role 4 makes the bus screens the home.
        SpUtils.put("userRole", 4);
        BusMainActivity bus = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        MoreJobsTest.submit(bus);
        Intent toBusMore = shadowOf(bus).peekNextStartedActivityForResult().intent;
        BusMoreActivity busMore = next(bus, BusMoreActivity.class);
        // The account entry opens AccountSafeActivity for a result.
        click(busMore, R.id.tv_account);
        Intent toSafe = shadowOf(busMore).getNextStartedActivityForResult().intent;
        assertEquals(AccountSafeActivity.class.getName(), toSafe.getComponent().getClassName());
        // Only the code matters here; no result intent is passed.
        shadowOf(busMore).receiveResult(toSafe, 13, null);
        assertEquals(11, shadowOf(busMore).getResultCode());
        shadowOf(bus).receiveResult(toBusMore, 11, null);
        // The bus home treats 11 as the main screen does and opens sign-in.
        assertEquals(SignInActivity.class.getName(), nextStarted(bus));
        assertFalse(SpUtils.getBoolean("userIsLogin"));
    }
}
