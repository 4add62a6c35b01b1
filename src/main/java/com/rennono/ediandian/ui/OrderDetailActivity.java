/*
 * Shows one order's details and lets the driver pay for it. `setupViews` reads the OrderItem and
 * list position from the intent, creates the Alipay result handler, sets up WeChat and subscribes
 * to the "user_pay_action" event, then `loadOrderInfo` fetches the OrderInfo off the main thread
 * and `showOrderInfo` fills the views. To pay, a radio button sets `payType`, `tv_action` checks
 * that the chosen app is installed, and `startPay` fetches pay info and hands it to Alipay or
 * WeChat. An Alipay result comes back through `handleMessage`; on success it publishes the event,
 * whose subscriber sets RESULT_OK and finishes.
 */
package com.rennono.ediandian.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.bean.OrderInfo;
import com.rennono.ediandian.bean.OrderItem;
import com.rennono.ediandian.bean.PayInfo;
import com.rennono.ediandian.bean.PayResult;
import com.rennono.ediandian.config.EventBus;
import com.rennono.ediandian.config.PayHelper;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.subscriber.ProgressSubscriber;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends TitleBarActivity implements Handler.Callback {

  @BindView(R.id.et_appraise)       EditText         et_appraise;
  @BindView(R.id.rl_pay)            RelativeLayout   rl_pay;
  @BindView(R.id.ll_appraise)       LinearLayout     ll_appraise;
  @BindView(R.id.tv_start_address)  TextView         tv_start_address;
  @BindView(R.id.tv_end_address)    TextView         tv_end_address;
  @BindView(R.id.tv_order_status)   TextView         tv_order_status;
  @BindView(R.id.tv_price_detail)   TextView         tv_price_detail;
  @BindView(R.id.tv_price)          TextView         tv_price;
  @BindView(R.id.tv_action)         TextView         tv_action;
  @BindView(R.id.rb_score)          RatingBar        rb_score;
  @BindView(R.id.icon_ali_pay)      RadioButton      icon_ali_pay;
  @BindView(R.id.icon_weChat_pay)   RadioButton      icon_weChat_pay;

  /**
   * Built with this activity as its Callback, so messages posted to it, such as the Alipay result,
   * land in `handleMessage`.
   */
  private Handler  payHandler;
  /**
   * The order's index in the caller's list, read from the intent with a default of 0. It is
   * returned by `finish` only when `resultChanged` is true.
   */
  private int      position;
  private OrderItem orderItem;
  private OrderInfo orderInfo;  //订单详情

  private String  userId        = "";  //订单投诉时使用的userId
  private boolean resultChanged = false;
  private int complaintType = 0;  //订单投诉类型

  /**
   * -1 means nothing is chosen yet. The value comes from the checked radio button's tag; `onClick`
   * treats 1 as Alipay and 2 as WeChat.
   */
  private int payType = -1;  //支付方式，1支付宝

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_detail;
  }

  @Override
  protected void setupViews() {
    super.setupViews();
    setTitleText("订单详情");
    // The complaint screen gets the item id and `complaintType`. It also gets `userId`, which
    // stays "" until `showOrderInfo` copies it from the fetched OrderInfo.
    setRightText("投诉", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        IntentBuilder.with(OrderDetailActivity.this.context)
            .to(ComplaintActivity.class)
            .putString("orderId", orderItem.getId())
            .putInt("type", complaintType)
            .putString("id", userId)
            .start();

      }
    });
    getItemView(0).setTextColor(getResources().getColor(R.color.textColor));

    // Every later step dereferences `orderItem`, so the caller must put it under "data".
    orderItem = (OrderItem) getIntent().getSerializableExtra("data");
    position = getIntent().getIntExtra("position", 0);

    //初始化支付
    payHandler = new Handler(this);
    PayHelper.initWeChat(this.context,"YOUR_WECHAT_APP_ID");

    //监听支付结果
    Observable<String> payOb = EventBus.getInstance().observe("user_pay_action",String.class);
    // Finishes with RESULT_OK whenever "user_pay_action" is published. `handleMessage` publishes
    // it after a successful Alipay payment.
    payOb.subscribe(new ProgressSubscriber<String>(this){
      @Override
      public void onNext(String s) {
        super.onNext(s);
        setResult(RESULT_OK);
        finish();
      }
    });

    showLoadingDialog();
    loadOrderInfo();
  }

  private void loadOrderInfo() {
    // The request runs on the io scheduler and delivers on the main thread, so `onSuccess` can
    // touch views directly.
    ApiRequests.getOrderDetail(orderItem.getId(), orderItem.getCarType())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResultSubscriber<OrderInfo>(OrderDetailActivity.this){
          @Override
          public void onSuccess(String msg, OrderInfo orderInfo) {
            // Cached for the price detail screen opened from `onClick`.
            OrderDetailActivity.this.orderInfo = orderInfo;
            showOrderInfo(orderInfo);
          }
        });
  }

  private void showOrderInfo(OrderInfo orderInfo) {
    // Everything pay- or appraisal-related starts hidden and is re-shown below according to the
    // order state.
    et_appraise.setVisibility(View.GONE);
    rl_pay.setVisibility(View.GONE);
    tv_action.setVisibility(View.GONE);

    // The prefix "订单状态:" is 5 characters, so the span from 5 to the end colours only the state
    // text. For example, with "已完成" the string has length 8 and the span covers 5..8.
    String statusString = String.format("订单状态:%s", orderItem.getStateStr());
    // Brown is used when the state is above 1, `isCashPay` is 1 and `dState` is 0 or -1; any other
    // combination uses the hint colour.
    if(orderItem.getState() > 1 && orderItem.getIsCashPay() == 1 && (orderItem.getDState() == 0 || orderItem.getDState() == -1)) {
      tv_order_status.setText(StringUtils.getColorSpan(context, statusString, 5, statusString.length(), R.color.brown));
    } else {
      tv_order_status.setText(StringUtils.getColorSpan(context, statusString, 5, statusString.length(), R.color.textColorHint));
    }
    tv_start_address.setText(orderItem.getStartLoc());
    tv_end_address.setText(orderItem.getEndLoc());

    if(MTApplication.priceType == 1) {
      tv_price_detail.setVisibility(View.GONE);
    } else {
      tv_price_detail.setVisibility(View.VISIBLE);
    }

    // Locale.CHINA keeps '.' as the decimal point. For example, 25.5 becomes "25.50元", length 6,
    // so the span 5..6 styles only "元" at size 14.
    String money = String.format(Locale.CHINA, "%.2f元", orderItem.getOrderMoney());
    tv_price.setText(StringUtils.getColorSizeSpan(context, money, money.length() - 1, money.length(), R.color.textColor, 14));

    // The score is shown read-only whatever the evaluation state.
    rb_score.setRating(orderInfo.getScore());
    rb_score.setIsIndicator(true);
    userId = orderInfo.getUserId();
    rb_score.setVisibility(View.VISIBLE);
    //判断是否已经评价
    if(orderInfo.getIsEvaluate() != 1) {
      et_appraise.setEnabled(false);
    } else {
      rb_score.setIsIndicator(true);
      et_appraise.setVisibility(View.VISIBLE);
      et_appraise.setText(orderInfo.getContent());
      et_appraise.setEnabled(false);
    }
    //判断是否需要支付
    if (orderItem.getIsCashPay() == 1 && (orderItem.getDState() == 0 || orderItem.getDState() == -1)) {
      rl_pay.setVisibility(View.VISIBLE);
      tv_action.setVisibility(View.VISIBLE);
      rb_score.setVisibility(View.GONE);
      et_appraise.setVisibility(View.GONE);
      ll_appraise.setVisibility(View.GONE);
    }
  }

  @OnCheckedChanged({R.id.icon_ali_pay, R.id.icon_weChat_pay})
  void onCheckedChanged(CompoundButton button, boolean isChecked) {
    if(isChecked) {
      // The tag must be a numeric string; a missing or non-numeric tag makes `parseInt` throw
      // NumberFormatException.
      payType = Integer.parseInt((String) button.getTag());

      ResultStore.logDebug(button.getId());

      // The two buttons are kept exclusive by hand. Unchecking the other one fires this listener
      // again with `isChecked` false, which the outer if ignores.
      if(button.getId() ==R.id.icon_weChat_pay){
        icon_ali_pay.setChecked(false);
      }else{
        icon_weChat_pay.setChecked(false);
      }

    }
  }

  @OnClick({R.id.tv_action,R.id.tv_call_phone,R.id.tv_price_detail})
  void onClick(View v){
    switch (v.getId()){
      case R.id.tv_action:
        //1.判断选择状态
        if (payType == -1) {
          showToast("请先选择一种支付方式。");
          return;
        }
        //2.判断支付方式安装状态
        if (payType == 1) {//支付宝
          if (PayHelper.isAliPayInstalled(OrderDetailActivity.this)) {
            startPay();
          } else {
            showToast("请先安装支付宝！");
          }
        } else if (payType == 2) {//微信
          if (PayHelper.isWeChatInstalled(this)) {
            startPay();
          } else {
            showToast("请先安装微信！");
          }
        }
        
        break;
      case R.id.tv_call_phone:
        ResultStore.callPhone(context,orderItem.getUserPhone());
        break;
      case R.id.tv_price_detail:
        // Passes the fetched OrderInfo and the list item's amount to the charge breakdown screen.
        IntentBuilder.with(context)
            .to(ChargeDetailActivity.class)
            .putSerializable("info", orderInfo)
            .putDouble("money", orderItem.getOrderMoney())
            .start();
        break;
    }
  }

  private void startPay(){
    showLoadingDialog();
    // Asks the server for payment data using the chosen type, the order number, the same text for
    // both description arguments, and the order amount.
    ApiRequests.getPayInfo(payType, orderItem.getOrderNum(), "司机代付", "司机代付", orderItem.getOrderMoney())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResultSubscriber<PayInfo>(OrderDetailActivity.this) {
          @Override
          public void onSuccess(String msg, PayInfo payInfo) {
            // Alipay gets the order string plus `payHandler`, so its result is delivered to
            // `handleMessage`. WeChat receives the whole PayInfo, and its result is not handled in
            // this class.
            if (payType == 1) {
              PayHelper.aliPay(OrderDetailActivity.this.context,payInfo.getOrderInfo(), payHandler);
            } else if (payType == 2) {
              PayHelper.weChatPay(payInfo);
            }

          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the pay helper set up in `setupViews` once the activity is torn down.
    PayHelper.release();
  }

  @Override
  public void finish() {
    // With `resultChanged` set, the caller gets RESULT_OK plus `position` so it can update that
    // row. Otherwise any result set earlier, such as RESULT_OK from the payment subscriber, is
    // left as it is.
    if(resultChanged) {
      Intent intent = new Intent();
      intent.putExtra("position", position);
      setResult(RESULT_OK, intent);
    }
    super.finish();
  }

  @Override
  public boolean handleMessage(Message msg) {
    // `what` 1 is the Alipay result, and `msg.obj` must hold its result String for PayResult to
    // parse.
    switch (msg.what) {
      case 1: {
        //支付宝支付结果
        PayResult payResult = new PayResult((String) msg.obj);
        String resultStatus = payResult.getResultStatus();
        // resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
          showToast("支付成功");
          EventBus.getInstance().publish("user_pay_action", "");
        } else {
          // “8000”代表支付结果还在等待确认
          if (TextUtils.equals(resultStatus, "8000")) {
            showToast("支付结果确认中");
          } else {
            // 其他值判断为支付失败
            showToast("支付失败");
          }
        }
        break;
      }
    }
    // Returns true for every message, including unknown `what` values, so the Handler's own
    // `handleMessage` is never called.
    return true;
  }
}
