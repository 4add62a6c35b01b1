/*
 * Robolectric tests drive the wallet, withdrawal, bank card and record list screens. Each test
 * sets up its data through ApiRequests against a StandIn that signIn starts and stopStandIn stops
 * around the test. signIn registers a driver and writes the session keys into SpUtils before any
 * screen is built, and every later request uses its userId. Answers come back on other threads, so
 * waitFor polls a condition while idling the main looper. await builds on waitFor to turn an rx
 * Observable into a value, failing on an error or a nonzero result_code, and paidTrip puts a paid
 * order on the driver's income for the amount checks.
 */
package com.rennono.ediandian.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.OrderExpense;
import com.rennono.ediandian.network.ApiRequests;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;
import standin.StandIn;

/** The wallet, withdrawal, bank cards and the record lists, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Passenger phone that the first test invites as a member before the trip, so that trip also
     * earns the driver a share.
     */
    private static final String MEMBER_PHONE = "13800000009";
    private StandIn standIn;
    private String userId;

    @Before
    public void signIn() throws Exception {
        // Started fresh in every test and stopped in stopStandIn, so each test begins with a new
        // instance.
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        ResultData<JsonObject> registered = await(ApiRequests.registerDriver("8613900000001", "张三", 1,
                "110101199001011234", 0L, "0", "0", "京A12345", "d", "secret1", "i", "p", "s"));
        // The id comes from the registration answer's data, and every ApiRequests call and the
        // session below use it.
        userId = registered.getData().get("id").getAsString();
        // the signed-in state as SignInActivity saves it
        Map<String, Object> session = new HashMap<>();
        session.put("userIsLogin", true);
        session.put("userRole", 0);
        session.put("userId", userId);
        // All three keys go in one putAll before any activity is built, so each screen in the
        // tests starts signed in as this driver.
        SpUtils.putAll(session);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void walletShowsIncomeRefreshesAndOpensEachRow() throws Exception {
        standIn.invite(userId, "李四", MEMBER_PHONE);
        double fare = paidTrip(MEMBER_PHONE);
        // Five percent of the fare rounded to the cent: with a fare of 23.47, fare * 5 is 117.35,
        // Math.round gives 117 and the share is 1.17.
        double share = Math.round(fare * 5) / 100.0;
        // Expected balance is the fare less the 1.00 fee plus the share; with the fare above that
        // is 23.64.
        double balance = fare - 1 + share;
        MineWalletActivity wallet = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        TextView balanceView = (TextView) wallet.findViewById(R.id.tv_balance);
        // waitFor returns quietly when its time runs out, so the assertEquals after it is what
        // reports a balance that never arrived.
        waitFor(() -> money(balance).equals(balanceView.getText().toString()));
        assertEquals(money(balance), balanceView.getText().toString());
        assertEquals(money(balance), text(wallet, R.id.tv_money));
        // The income detail row shows only the share, prefixed with ¥, and the bind row shows 未绑定
        // while no card is bound.
        assertEquals("¥" + money(share), rightText(wallet.tlv_income_detail));
        assertEquals("未绑定", rightText(wallet.tlv_bind_bank));

        // pull to refresh shows a second trip's income
        double more = paidTrip("13800000008") - 1;
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) wallet.findViewById(R.id.mSwipeRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's mListener field by reflection and
        // called directly in place of a swipe gesture; if the support library names the field
        // otherwise, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The expected new balance adds the second passenger's fare less the 1.00 fee and no
        // share, since that passenger is not invited in this test.
        waitFor(() -> money(balance + more).equals(balanceView.getText().toString()));
        assertEquals(money(balance + more), balanceView.getText().toString());

        click(wallet, R.id.tlv_finance);
        Intent finance = shadowOf(wallet).getNextStartedActivity();
        assertEquals(FinanceListActivity.class.getName(), finance.getComponent().getClassName());
        // The finance screen gets the current balance, after both trips, as its double extra
        // income.
        assertEquals(balance + more, finance.getDoubleExtra("income", 0), 0.001);
        // click returns the activity so nextStarted can chain on it; each click queues one started
        // intent and getNextStartedActivity takes them off in order, so every assert sees the
        // screen its own row opened.
        assertEquals(WithdrawalsListActivity.class.getName(), nextStarted(click(wallet, R.id.tlv_withdrawals_record)));
        assertEquals(VipListActivity.class.getName(), nextStarted(click(wallet, R.id.tlv_my_member)));
        assertEquals(IncomeDetailListActivity.class.getName(), nextStarted(click(wallet, R.id.tlv_income_detail)));
        assertEquals(BindBankCardActivity.class.getName(), nextStarted(click(wallet, R.id.tlv_bind_bank)));
    }

    @Test
    public void withdrawLeadsToBindingThenChecksTheWithdrawableAmount() throws Exception {
        double fare = paidTrip(MEMBER_PHONE) - 1;
        MineWalletActivity wallet = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        waitFor(() -> money(fare).equals(text(wallet, R.id.tv_money)));

        // no card bound: the prompt leads to binding one
        click(wallet, R.id.tv_withdrawals);
        // With no card bound, the withdraw button shows a MessageDialog instead of the withdraw
        // screen, and its confirm button starts BindBankCardActivity for a result.
        MessageDialogView prompt = new MessageDialogView(wallet);
        prompt.confirm.performClick();
        Intent bind = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(BindBankCardActivity.class.getName(), bind.getComponent().getClassName());
        // The card is bound through the API rather than the bind screen, then RESULT_OK is handed
        // back to the wallet, which must reload and show 已绑定.
        await(ApiRequests.bindBankCard(userId, "中国银行", "6216600000000000001", "", "张三", "13900000001"));
        shadowOf(wallet).receiveResult(bind, Activity.RESULT_OK, null);
        waitFor(() -> "已绑定".equals(rightText(wallet.tlv_bind_bank)));

        WithDrawActivity withdraw = openWithdraw(wallet);
        // The withdraw screen shows the withdrawable amount to two decimals, here the whole fare
        // less the fee.
        assertEquals(String.format(Locale.CHINA, "可提现金额:%.2f元", fare), text(withdraw, R.id.tv_money));
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("1");
        click(withdraw, R.id.tv_withdrawals);
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请提交成功！", ShadowToast.getTextOfLatestToast());
        // A successful request shows the toast and finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        // openWithdraw only peeked at the started intent, so it is still queued; taking it here
        // and handing RESULT_OK back makes the wallet reload and show the amount 1.00 lower.
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> money(fare - 1).equals(text(wallet, R.id.tv_money)));
        assertEquals(money(fare - 1), text(wallet, R.id.tv_money));

        // the whole balance is more than is left to withdraw: refused before any request
        WithDrawActivity again = openWithdraw(wallet);
        ((EditText) again.findViewById(R.id.et_money)).setText(money(fare));
        // Asking for the original amount is now 1.00 more than is left, so the screen refuses it
        // with a toast and stays open.
        click(again, R.id.tv_withdrawals);
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // diff on the income answer is still 1.0, the total of the one accepted withdrawal.
        assertEquals(1.0, await(ApiRequests.getIncome(userId)).getData().get("diff").getAsDouble(), 0.001);
    }

    @Test
    public void theWholeWithdrawableAmountShownCanBeWithdrawn() throws Exception {
        // with a 0.01 toll the balance, by day and by night, is one that the earlier withdrawal below exists for
        paidTrip(MEMBER_PHONE, 0.01);
        // The balance is read back from the API rather than computed from the fare and the 0.01
        // toll.
        double balance = await(ApiRequests.getIncome(userId)).getData().get("balance").getAsDouble();
        await(ApiRequests.bindBankCard(userId, "中国银行", "6216600000000000001", "", "张三", "13900000001"));
        // an earlier withdrawal after which balance - diff falls just below the amount shown
        int cents = 1;
        while (Double.parseDouble(money(balance - cents / 100.0)) <= balance - cents / 100.0) cents++;
        // The loop above finds the fewest cents to withdraw first so that money() of the rest
        // rounds above the true double: for instance a remainder held as 20.459999999999997 shows
        // as 20.46, which is larger, and the loop stops. That shown amount is then asked for in
        // full and must still be accepted.
        await(ApiRequests.applyPresentation(userId, cents / 100.0));
        MineWalletActivity wallet = Robolectric.buildActivity(MineWalletActivity.class).setup().get();
        waitFor(() -> "已绑定".equals(rightText(wallet.tlv_bind_bank)));

        WithDrawActivity withdraw = openWithdraw(wallet);
        // The amount is typed exactly as the wallet displays it, two decimals and all.
        type(withdraw, R.id.et_money, text(wallet, R.id.tv_money));
        click(withdraw, R.id.tv_withdrawals);
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindsACardThroughTheConfirmScreenButNotWithoutItsNumber() throws Exception {
        // Every field but the card number is filled, so the empty card number is the only check
        // that can stop the next step.
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        type(bind, R.id.et_name, "张三");
        type(bind, R.id.et_bank_name, "中国银行");
        type(bind, R.id.et_idCard, "110101199001011234");
        type(bind, R.id.et_phone, "13900000001");
        click(bind, R.id.action_next);
        assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());
        // Refused input starts no activity.
        assertNull(shadowOf(bind).getNextStartedActivity());

        type(bind, R.id.et_card_number, "6216600000000000001");
        click(bind, R.id.action_next);
        // With the number filled, the bind screen opens BankCardConfirmActivity for a result and
        // passes the card in the intent.
        Intent next = shadowOf(bind).getNextStartedActivityForResult().intent;
        BankCardConfirmActivity confirm = confirmCard(next);
        assertEquals("中国银行", text(confirm, R.id.tv_type));
        // Handing RESULT_OK back makes the bind screen finish with RESULT_OK too, and getBankList
        // then returns the new card number.
        shadowOf(bind).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("6216600000000000001", await(ApiRequests.getBankList(userId)).getData().get("bankNum").getAsString());
    }

    @Test
    public void changeShowsTheBoundCardAndReplacesIt() throws Exception {
        await(ApiRequests.bindBankCard(userId, "中国银行", "6216600000000000001", "", "张三", "13900000001"));
        ChangeBindBankCardActivity change = Robolectric.buildActivity(ChangeBindBankCardActivity.class).setup().get();
        // The change screen loads the bound card by itself, so the test waits for the number
        // before checking the bank and holder.
        waitFor(() -> "6216600000000000001".equals(text(change, R.id.tv_card_number)));
        assertEquals("中国银行", text(change, R.id.tv_bank_name));
        assertEquals("张三", text(change, R.id.tv_name));

        type(change, R.id.et_name, "张三");
        type(change, R.id.et_bank_name, "招商银行");
        type(change, R.id.et_card_number, "6225880000000002");
        type(change, R.id.et_idCard, "110101199001011234");
        type(change, R.id.et_phone, "13900000001");
        // The new card goes through the same confirm screen as a first binding does.
        click(change, R.id.action_next);
        Intent next = shadowOf(change).getNextStartedActivityForResult().intent;
        confirmCard(next);
        shadowOf(change).receiveResult(next, Activity.RESULT_OK, null);
        // After RESULT_OK the change screen reloads the card from the API, shows the new one and
        // clears the typed card number.
        waitFor(() -> "6225880000000002".equals(text(change, R.id.tv_card_number)));
        assertEquals("招商银行", text(change, R.id.tv_bank_name));
        assertEquals("", text(change, R.id.et_card_number));
    }

    @Test
    public void stepTwoBindsOnlyWithTheTextedCode() throws Exception {
        // The screen is built straight from an intent carrying the card details as extras.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BindBankCardStepTwoActivity.class)
                .putExtra("bankName", "中国银行").putExtra("bankCardNum", "6216600000000000001")
                .putExtra("cardUserName", "张三").putExtra("logo", "");
        BindBankCardStepTwoActivity step = Robolectric.buildActivity(BindBankCardStepTwoActivity.class, intent).setup().get();
        type(step, R.id.et_phone, "13900000001");
        click(step, R.id.tv_getCode);
        // Both conditions are needed: the code must exist in standIn and the get-code button must
        // have turned disabled after the request.
        waitFor(() -> standIn.smsCode("13900000001") != null && !step.tv_getCode.isEnabled());
        String code = standIn.smsCode("13900000001");

        // A code that cannot match: 1111 when the real one is 0000, else 0000.
        type(step, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        click(step, R.id.action_upload);
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the screen open.
        assertFalse(step.isFinishing());

        type(step, R.id.et_code, code);
        click(step, R.id.action_upload);
        // With the right code the card is bound with the phone typed on this screen, as the
        // getBankList answer shows.
        waitFor(step::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
        JsonObject card = await(ApiRequests.getBankList(userId)).getData();
        assertEquals("6216600000000000001", card.get("bankNum").getAsString());
        assertEquals("13900000001", card.get("phone").getAsString());
    }

    @Test
    public void recordListsPageAndFilterByDate() throws Exception {
        // Eleven members are invited so the member list needs a second page after its first ten.
        for (int i = 0; i < 11; i++) standIn.invite(userId, "会员" + i, "1380000001" + i);
        double fare = paidTrip("13800000010");
        // A bound card and a 2.00 withdrawal give the finance and withdrawals lists their rows.
        await(ApiRequests.bindBankCard(userId, "中国银行", "6216600000000000001", "", "张三", "13900000001"));
        await(ApiRequests.applyPresentation(userId, 2));

        FinanceListActivity finance = Robolectric.buildActivity(FinanceListActivity.class).setup().get();
        RecyclerView bills = list(finance);
        // The finance list is expected to show three rows for this setup before any filter.
        waitFor(() -> bills.getAdapter().getItemCount() == 3);
        assertEquals(3, bills.getAdapter().getItemCount());
        // from tomorrow on there is nothing yet
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The start date picker is set to tomorrow and accepted; idle lets the screen take the
        // chosen date before search is pressed.
        click(finance, R.id.tv_startTime);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(finance, R.id.search);
        waitFor(() -> bills.getAdapter().getItemCount() == 0);
        // An empty result empties the list and shows this toast.
        assertEquals("暂无明细信息", ShadowToast.getTextOfLatestToast());

        WithdrawalsListActivity withdrawals = Robolectric.buildActivity(WithdrawalsListActivity.class).setup().get();
        waitFor(() -> list(withdrawals).getAdapter().getItemCount() == 1);
        // The withdrawal row shows the 2.00 withdrawal as -¥2.00.
        assertEquals("-¥2.00", rowText(list(withdrawals), R.id.tv_money));

        IncomeDetailListActivity incomes = Robolectric.buildActivity(IncomeDetailListActivity.class).setup().get();
        waitFor(() -> list(incomes).getAdapter().getItemCount() == 1);
        // The income row is the share of the invited member's trip, computed as in the first test.
        assertEquals("+¥" + money(Math.round(fare * 5) / 100.0), rowText(list(incomes), R.id.tv_money));

        VipListActivity members = Robolectric.buildActivity(VipListActivity.class).setup().get();
        RecyclerView list = list(members);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The list gets a size first so scrollBy can move it; scrolling far to the end is what
        // makes the screen load the next page, bringing the count from 10 to 11.
        layout(list);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** The dialog the screens show through MessageDialog, found by its tag. */
    private static class MessageDialogView {
        final View confirm;
        final android.app.Dialog dialog;

        MessageDialogView(android.support.v4.app.FragmentActivity activity) {
            // Runs pending main looper tasks first, so a dialog fragment shown just before is
            // committed and findFragmentByTag can see it; with no such fragment the lookup gives
            // null and getDialog throws NullPointerException.
            idle();
            dialog = ((android.support.v4.app.DialogFragment)
                    activity.getSupportFragmentManager().findFragmentByTag("MessageDialog")).getDialog();
            confirm = dialog.findViewById(R.id.confirm_btn);
        }
    }

    /** Confirms the card the intent carries and returns the confirm screen, finished with RESULT_OK. */
    private BankCardConfirmActivity confirmCard(Intent next) {
        assertEquals(BankCardConfirmActivity.class.getName(), next.getComponent().getClassName());
        BankCardConfirmActivity confirm = Robolectric.buildActivity(BankCardConfirmActivity.class, next).setup().get();
        click(confirm, R.id.action_next);
        // The confirm request answers on another thread, so the dialog fragment is awaited before
        // MessageDialogView looks it up.
        waitFor(() -> confirm.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null);
        MessageDialogView success = new MessageDialogView(confirm);
        // made with backCancelable false: back leaves it open
        success.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        success.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(success.dialog.isShowing());
        // Its confirm button finishes the confirm screen with RESULT_OK, which the caller hands
        // back to the screen that started it.
        success.confirm.performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        return confirm;
    }

    private WithDrawActivity openWithdraw(MineWalletActivity wallet) {
        click(wallet, R.id.tv_withdrawals);
        // peek leaves the intent queued, so a caller can later take it with
        // getNextStartedActivityForResult to hand a result back to the wallet.
        Intent intent = shadowOf(wallet).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(WithDrawActivity.class, intent).setup().get();
    }

    private double paidTrip(String phone) throws Exception {
        // No extra fees.
        return paidTrip(phone, 0);
    }

    /** A passenger rides with the driver and pays the fare and other fees; returns their sum (the driver gets it less the 1.00 fee). */
    private double paidTrip(String phone, double otherMoney) throws Exception {
        // standIn places the order at fixed coordinates; robOrder and endCharging below take
        // longitude before latitude, the reverse of the order passed here.
        String orderNum = standIn.placeOrder(phone, "乘客", 0, "起点", 39.90, 116.40, "终点", 39.95, 116.45, 0);
        await(ApiRequests.robOrder(userId, orderNum, 116.40, 39.90));
        await(ApiRequests.startCharging(orderNum));
        // The fare comes from endCharging's answer; the extra fees added by confirmCost are not
        // part of it, so they are added to the return value.
        OrderExpense expense = await(ApiRequests.endCharging(userId, orderNum, 116.45, 39.95)).getData();
        await(ApiRequests.confirmCost(orderNum, otherMoney, ""));
        standIn.pay(orderNum);
        return expense.getOrderMoney() + otherMoney;
    }

    private static String money(double value) {
        // Locale.CHINA keeps '.' as the decimal point whatever the default locale, so the strings
        // compare with the screens' text and parse back with Double.parseDouble.
        return String.format(Locale.CHINA, "%.2f", value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return activity;
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String rightText(TwoTextLinearView row) {
        // The row's value is its child at index 1; the asserts break if the row orders its
        // children differently.
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        // The list screens wrap their RecyclerView in a SwipeRefreshRecyclerLayout with this id.
        return ((SwipeRefreshRecyclerLayout) activity.findViewById(R.id.mSwipeRefreshLayout)).getRecyclerView();
    }

    private static void layout(RecyclerView list) {
        // A fixed 480 by 400 pixel size lets rows be laid out without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
    }

    private static String rowText(RecyclerView list, int id) {
        layout(list);
        // Layout comes first because findViewHolderForAdapterPosition returns null for rows not
        // laid out; position 0 is the top row.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper now, including callbacks posted there from
        // other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or 5 s have passed (OkHttp answers on io threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Checks before each sleep, so a condition already true costs no wait; 500 rounds of 10 ms
        // give about 5 s, and on timeout it just returns.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Idling after each sleep lets posted results reach the views before the next check.
            idle();
        }
    }

    private static <T> T await(Observable<T> observable) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // Values and errors go into the same box, and waitFor stops at the first thing set.
        observable.subscribe(box::set, box::set);
        waitFor(() -> box.get() != null);
        // An error is rethrown wrapped in an Exception; if nothing arrives in time the box stays
        // null and null is returned.
        if (box.get() instanceof Throwable) throw new Exception((Throwable) box.get());
        @SuppressWarnings("unchecked") T result = (T) box.get();
        if (result instanceof ResultData) {
            // A ResultData whose result_code is not 0 fails the test with the answer's message.
            assertEquals(((ResultData<?>) result).getMessage(), 0, ((ResultData<?>) result).getResult_code());
        }
        return result;
    }
}
