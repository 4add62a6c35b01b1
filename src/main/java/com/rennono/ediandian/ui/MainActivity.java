/*
 * Runs the driver's home screen: it loads the driver's summary from the server, keeps a location
 * client sending coordinates, and listens on the event bus for messages pushed through the core
 * service. Pushed orders are queued in orderList and shown one at a time by showNewOrder, which
 * speaks them aloud and starts a 60-second countdown. Accepting an order sends the grab request.
 * Closing the offer, letting it time out or a type-3 grab error all run resetOrderView, which
 * drops the shown order and shows the next one. The flags workState, tripStarted, orderShowing and
 * forcedOffline are shared by these paths and decide whether orders are shown, locations uploaded
 * and heartbeats answered.
 */
package com.rennono.ediandian.ui;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.RoleAdapter;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.bean.HomeInfo;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.bean.PushData;
import com.rennono.ediandian.config.EventBus;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.network.netty.service.CoreService;
import com.rennono.ediandian.speech.TtsSpeaker;
import com.rennono.ediandian.ui.dialog.ChooseRoleDialog;
import com.rennono.ediandian.ui.trip.TripStateActivity;
import com.rennono.ediandian.ui.wallet.MineWalletActivity;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.DisplayUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.PermissionUtils;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.TimeUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.XTwoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The activity implements the location listener interface itself, but the client registers
 * locationListener below, which forwards each fix to this class's onReceiveLocation.
 */
public class MainActivity extends TitleBarActivity implements BDLocationListener {

    @BindView(R.id.tv_status)
    TextView tv_status;

    @BindView(R.id.tv_distance)
    TextView tv_distance;

    @BindView(R.id.xttv_orderTotalCount)
    XTwoTextView xttv_orderTotalCount;
    @BindView(R.id.xttv_orderCancelScale)
    XTwoTextView xttv_orderCancelScale;
    @BindView(R.id.xttv_score)
    XTwoTextView xttv_score;

    @BindView(R.id.tv_orderTotalMoney)
    TextView tv_orderTotalMoney;
    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.tv_order_status)
    TextView tv_order_status;

    @BindView(R.id.tv_work_status)
    TextView tv_work_status;

    @BindView(R.id.tv_start_address)
    TextView tv_start_address;
    @BindView(R.id.tv_end_address)
    TextView tv_end_address;

    @BindView(R.id.tv_car_pool)
    TextView tv_car_pool;

    @BindView(R.id.tv_booking_time)
    TextView tv_booking_time;

    @BindView(R.id.bottom)
    RelativeLayout bottomView;

    @BindView(R.id.ll_wallet)
    LinearLayout ll_wallet;

    @BindView(R.id.ll_normal_status)
    LinearLayout ll_normal_status;

    @BindView(R.id.ll_new_order)
    FrameLayout ll_new_order;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Current driver role code. It is read from preferences at setup, replaced by the server's
     * currentRole after each successful home-info load, and sent with location uploads and
     * work-state requests.
     */
    private int role;

    /**
     * 0 means off duty and 1 means on duty. It is set from the home-info state or after a
     * successful start or stop request. Pushed orders are ignored while it is 0, and locations are
     * uploaded only while it is 1.
     */
    private int workState;

    private String userId;

    /**
     * Device identifier, read only once the phone-state permission is granted. It is sent back in
     * heartbeat replies, so those carry null until then.
     */
    private String token;

    /**
     * Last known coordinates, overwritten on every non-null fix. acceptOrder and uploadLocation
     * send them as they stand, which is 0.0 before the first fix.
     */
    private double latitude;
    private double longitude;

    private HomeInfo homeInfo;

    private Gson gson;
    /**
     * Order on the new-order panel. showNewOrder takes it from the head of orderList, and
     * resetOrderView removes it from the list.
     */
    private Order currentOrder;

    /**
     * Set when a grab succeeds and cleared when the trip screen returns under request code 0.
     * While it is set, pushed orders are dropped and location uploads stop.
     */
    private boolean tripStarted = false;
    /**
     * True while the new-order panel is visible. It stops showNewOrder from replacing the shown
     * order, turns the order button into an accept button and makes the work button ignore taps.
     */
    private boolean orderShowing = false;
    /**
     * First-in, first-out queue of pushed orders. An order leaves the queue only when it has been
     * shown and then dismissed, accepted or timed out.
     */
    private List<Order> orderList = new ArrayList<>();
    /**
     * Set when the server reports a login elsewhere. From then on, heartbeat replies and location
     * uploads stop for the rest of this instance's life.
     */
    private boolean forcedOffline = false;

    /**
     * Stream of incoming socket messages, kept so the same object can be removed from the bus at
     * logout and in onDestroy.
     */
    private Observable<String> receiveSubject;

    private TtsSpeaker voiceHelper;
    //定位
    private LocationClient locationClient;
    /**
     * This is the listener actually registered with the location client in initLocation.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Coordinates are stored here too before the shared handler runs; a null location is
            // skipped, as the handler skips it.
            if (bdLocation != null) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
            }
            MainActivity.this.onReceiveLocation(bdLocation);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from sleeping while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("华人约车司机");
        // Request code 1: a RESULT_OK from the more screen sends the user back to sign-in (see
        // onActivityResult).
        setRightIcon(R.mipmap.home_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.with(context).to(MoreActivity.class).startForResult(1);
            }
        });
        setLeftItem("", R.mipmap.home_user_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.with(context).to(DriverInfoActivity.class).start();
            }
        });


        // Session values saved in preferences at sign-in are read back here. userId is sent with
        // every request below.
        MTApplication.servicePhone = SpUtils.getString("servicePhone");
        userId = SpUtils.getString("userId");
        role = SpUtils.getInt("userRole");
        gson = new Gson();
        PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "访问本地存储", 15);
        // The device id is read now only if phone-state access is already granted. Otherwise
        // onRequestPermissionsResult reads it under request code 12 once the user grants it.
        boolean permissionGranted = PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE, "获取拨打电话", 12);
        if (permissionGranted) {
            token = ResultStore.getDeviceId(this);
            ResultStore.logDebug("--->" + (token == null ? "null" : "***"));
        }
        // Stopping before starting makes Android create a fresh service instance rather than just
        // redelivering a start to a running one. initWebSockets then subscribes to the messages it
        // publishes.
        stopService(new Intent(this, CoreService.class));
        startService(new Intent(this, CoreService.class));
        initWebSockets();
        // The speech engine is readied before loadHomeInfo, whose success handler speaks the duty
        // state.
        voiceHelper = TtsSpeaker.getInstance(getApplicationContext());
        voiceHelper.initEngine();
        voiceHelper.markReady();

        PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, "获取您的位置信息", 10);

        // Runs layoutListener on layout passes so the middle panels fit the screen (see
        // layoutListener).
        mSwipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeInfo();
            }
        });
        // initLocation must run first because it creates locationClient. The else branch only asks
        // for an immediate fix if the client is already running.
        initLocation();
        if (!locationClient.isStarted()) {
            locationClient.start();
        } else {
            //发起定位请求
            locationClient.requestLocation();
        }
        // homeInfo is non-null from here on; loadHomeInfo replaces it on success.
        homeInfo = new HomeInfo();
        showLoadingDialog();
        loadHomeInfo();
    }

    /**
     * Builds the location client in high-accuracy mode with address lookup and bd09ll coordinates,
     * asking for a fix every 5000 ms. Starting the client is left to the caller.
     */
    void initLocation() {
        //定位初始化
        locationClient = new LocationClient(getApplicationContext());
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        // 高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 需要地址信息
        option.setIsNeedAddress(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        // 设置定位监听
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * Number of layout passes handled by layoutListener; it removes itself once this reaches 5.
     */
    private int refreshCount = 0;
    /**
     * Sizes the two middle panels to fill the space between the wallet row and the bottom bar. For
     * example, a 1600 px refresh layout with the wallet bottom at 400 and a 300 px bottom bar
     * gives 900 px to the normal panel and 900 px minus 8 dp to the order panel.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int all = mSwipeRefreshLayout.getMeasuredHeight();
            ResultStore.logDebug(all);
            int top = ll_wallet.getBottom();
            int bottom = bottomView.getMeasuredHeight();
            ll_normal_status.getLayoutParams().height = all - top - bottom;
            ll_new_order.getLayoutParams().height = all - top - bottom - DisplayUtils.dpToPx(context, 8f);
            // The listener detaches on its sixth call (count 0 to 5), but that call still applies
            // the sizes and requests one more layout.
            if (refreshCount >= 5) {
                mSwipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            ll_normal_status.requestLayout();
            ll_new_order.requestLayout();
            refreshCount++;
        }
    };

    /**
     * Every result first stores false under the permission's name in preferences, and only the
     * first permission of each result is examined. Request 10 (fine location) closes the activity
     * on denial; if the user chose not to be asked again, a dialog is shown first, and both its
     * buttons finish. Request 12 (phone state) reads the device id on grant. Request 15 (storage)
     * gets no further handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && grantResults.length > 0) {
            SpUtils.put(permissions[0], false);
            if (requestCode == 10) {
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {// 且勾选了不再提醒权限
                            DialogUtils.showDialog(this, "请注意", "本应用需要使用访问您的位置信息，否则无法正常使用！", false,
                                    "确定", "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        } else {
                            // 没勾选不再提醒，直接退出
                            finish();
                        }
                    }
                }
            } else if (requestCode == 12) {
                if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    token = ResultStore.getDeviceId(this);
                    ResultStore.logDebug("--->" + (token == null ? "null" : "***"));
                }
            }
        }
    }

    /**
     * Request 0 is the trip screen: RESULT_OK or result code 12 clears tripStarted so orders flow
     * again. Request 1 is the more screen or the other-login screen: RESULT_OK opens sign-in and
     * closes this screen. Result code 11 from any request logs out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                tripStarted = false;
            } else if (requestCode == 1) {
                IntentBuilder.with(this).to(SignInActivity.class).start();
                finish();
            }
        } else if (resultCode == 12) {
            if (requestCode == 0) {
                tripStarted = false;
            }
        } else if (resultCode == 11) {
            logout();
        }
    }

    /**
     * Clears all preferences but writes isFirst back as false. It then stops the core service,
     * opens sign-in and detaches the message stream from the bus before finishing.
     */
    private void logout() {
        SpUtils.clear();
        SpUtils.put("isFirst", false);
        stopService(new Intent(this, CoreService.class));
        IntentBuilder.with(context).to(SignInActivity.class).start();
        if (receiveSubject != null) {
            EventBus.getInstance().remove("com.rennono.ediandian.core.action.receive", receiveSubject);
        }
        finish();
    }


    /**
     * Parses a pushed JSON message. Only code 0 is acted on, and a message that is not valid JSON
     * is just printed. Methods 1001 and 1201 queue an order when the driver is on duty and not on
     * a trip. PING gets a heartbeat reply unless the driver was forced offline. DRIVER_LOGIN
     * clears the session and opens the other-login screen under request code 1.
     */
    private void handleMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String method = jsonObject.optString("method");
            int code = jsonObject.optInt("code", -1);
            JSONObject conJson = jsonObject.optJSONObject("con") == null ? new JSONObject() : jsonObject.optJSONObject("con");
            PushData<Order> pushData;
            if (code == 0) {
                if (TextUtils.equals(method, "1001")) {
                    if (workState != 0 && !tripStarted) {
                        if (getApplication() instanceof MTApplication) {
                            ArrayList<Activity> activities = ((MTApplication) getApplication()).getActivities();
                            // If the trip screen is the last activity in the application's list,
                            // the push is dropped rather than queued.
                            if (activities.size() > 0 && activities.get(activities.size() - 1) instanceof TripStateActivity) {
                                return;
                            }
                        }
                        // The whole message is deserialized as PushData, so the order comes from
                        // its data field. showNewOrder then shows it at once if nothing else is on
                        // screen.
                        pushData = gson.fromJson(message, new TypeToken<PushData<Order>>() {
                        }.getType());
                        orderList.add(pushData.getData());
                        showNewOrder();
                    }
                } else if (TextUtils.equals(method, "1201")) {
                    if (workState != 0 && !tripStarted) {
                        if (getApplication() instanceof MTApplication) {
                            ArrayList<Activity> activities = ((MTApplication) getApplication()).getActivities();
                            if (activities.size() > 0 && activities.get(activities.size() - 1) instanceof TripStateActivity) {
                                return;
                            }
                        }
                        pushData = gson.fromJson(message, new TypeToken<PushData<Order>>() {
                        }.getType());
                        orderList.add(pushData.getData());
                        showNewOrder();
                    }
                } else if (TextUtils.equals(method, "PING")) {
                    if (!forcedOffline) {
                        sendHeartbeatReply();
                    }
                } else if (TextUtils.equals(method, "DRIVER_LOGIN")) {
                    // forcedOffline is set before leaving, so heartbeats and location uploads stop
                    // at once, even while the other-login screen is open.
                    forcedOffline = true;
                    //重新登录
                    SpUtils.clear();
                    SpUtils.put("isFirst", false);
                    stopService(new Intent(context, CoreService.class));
                    IntentBuilder.with(this).to(OtherLoginActivity.class).startForResult(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {method: OK, code: 0, msg: SUCCESS, con: {id, role, token}} and publishes it on the
     * outgoing action topic. The role sent here is the constant 1, not this class's role field.
     */
    private void sendHeartbeatReply() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("method", "OK");
        jsonMap.put("code", 0);
        jsonMap.put("msg", "SUCCESS");
        Map<String, Object> conMap = new HashMap<>();
        conMap.put("id", userId);
        conMap.put("role", 1);
        conMap.put("token", token);
        JSONObject con = new JSONObject(conMap);
        jsonMap.put("con", con);
        JSONObject jsonObject = new JSONObject(jsonMap);
        EventBus.getInstance().publish("com.rennono.ediandian.core.action", jsonObject.toString());
    }

    /**
     * Does nothing when the queue is empty or an order is already showing. Otherwise it fills the
     * panel from the head order, speaks it, swaps the panels and starts the 60-second countdown.
     * If the keyguard is locked, it also opens the lock-screen order activity.
     */
    private void showNewOrder() {
        if (orderList.size() > 0 && !orderShowing) {
            currentOrder = orderList.get(0);
            int orderType = currentOrder.getOrderType();
            tv_start_address.setText(currentOrder.getStartLoc());
            tv_end_address.setText(currentOrder.getEndLoc());
            // Order type 2 shows both the extra label and the booking time, and adds the booking
            // word to the spoken type.
            if (orderType == 2) {
                tv_car_pool.setVisibility(View.VISIBLE);
            } else {
                tv_car_pool.setVisibility(View.GONE);
            }

            // For example, a distance of 3.456 formats as 距您约3.46公里. Locale.CHINA keeps the
            // decimal separator a dot.
            String distanceStr = String.format(Locale.CHINA, "距您约%.2f公里", currentOrder.getDistance());
            int carType = currentOrder.getCarType();
            String carTypeName;
            // Car types 3, 1 and 2 get their own names. Any other value, including 0 and 4, gets
            // the fallback name.
            if (carType == 3) {
                carTypeName = "代驾";
            } else if (carType == 1) {
                carTypeName = "出租车";
            } else if (carType == 2) {
                carTypeName = "专车";
            } else {
                carTypeName = "快车";
            }
            String booking = "";
            if (orderType == 2) {
                booking = "预约";
                tv_booking_time.setVisibility(View.VISIBLE);
                tv_booking_time.setText(TimeUtils.formatDateTime(currentOrder.getDepartureTime()));
            } else {
                tv_booking_time.setVisibility(View.GONE);
            }

            // The first slot joins the car type name and the optional booking word. The distance
            // text is appended to the destination, so it is spoken right after it.
            String ttsString = String.format(newOrderTtsFormat, carTypeName + booking, currentOrder.getStartLoc(), currentOrder.getEndLoc() + distanceStr);

            if (!TextUtils.isEmpty(ttsString)) {
                voiceHelper.speak(ttsString);
            }
            tv_distance.setText(distanceStr);
            orderShowing = true;
            tv_order_status.setSelected(true);
            ll_new_order.setVisibility(View.VISIBLE);
            ll_normal_status.setVisibility(View.GONE);
            // The countdown dismisses the order after 60 s unless it is accepted or closed first;
            // both of those cancel it.
            orderCountDown.start();
            if (((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked()) {
                IntentBuilder.with(context).to(NewOrder4LockedActivity.class).start();
            }
        }
    }

    /**
     * Fetches the home summary. A locked account (isLock 1) shows a toast and logs out. Otherwise
     * the counters are filled and workState is set from state: 0 means off duty and any other
     * value means on duty. The matching status is then spoken.
     */
    private void loadHomeInfo() {
        showLoadingDialog();
        ApiRequests.getHomeInfo(userId).subscribe(new ResultSubscriber<HomeInfo>(this) {
            @Override
            public void onSuccess(String msg, HomeInfo result) {
                if (result.getIsLock() == 1) {
                    showToast("你的账户已锁定！暂时无法使用服务！");
                    logout();
                } else {
                    MTApplication.currentRole = result.getCurrentRole();
                    role = result.getCurrentRole();
                    mSwipeRefreshLayout.setRefreshing(false);
                    ResultStore.logDebug(result);
                    homeInfo = result;
                    tv_time.setText(TimeUtils.formatDate(result.getCurrentTime()));
                    xttv_orderTotalCount.setBottomText(String.valueOf(result.getTotalCount()));
                    xttv_score.setBottomText(result.getScore());
                    xttv_orderCancelScale.setBottomText(result.getCancel());
                    // Earnings are shown with two decimals; for example, 12.5 becomes 12.50.
                    tv_orderTotalMoney.setText(String.format(Locale.CHINA, "%.2f", result.getSeeMoney()));
                    // getSum is formatted with %s, so it is shown as whatever text its value
                    // converts to.
                    tv_status.setText(String.format("今日已抢单:%s单", result.getSum()));
                    int onlineState = result.getState();
                    if (onlineState == 0) {
                        workState = 0;
                        tv_order_status.setEnabled(false);
                        tv_order_status.setText("待接单");
                        tv_work_status.setText("上班");
                        tv_work_status.setSelected(false);
                        voiceHelper.speak("您下班休息中！");
                    } else {
                        workState = 1;
                        tv_order_status.setEnabled(true);
                        tv_order_status.setText("接单中");
                        tv_work_status.setText("下班");
                        tv_work_status.setSelected(true);
                        voiceHelper.speak("您正在上班中！");
                    }
                    if (onlineState == 2) {
                        onWorkStateChanged(0);
                    } else if (onlineState == 3) {
                        onWorkStateChanged(1);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void onWorkStateChanged(int type) {
    }

    private void showRoleDialog() {
        final ChooseRoleDialog dialog = new ChooseRoleDialog(this);
        final RoleAdapter adapter = new RoleAdapter(initRoleNames(homeInfo.getRoleList()));
        dialog.setAdapter(adapter);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                role = adapter.getSelectedRole();
                setTitleText(String.format("%s司机", adapter.getSelectedRoleName()));
                if (role > -1) {
                    updateWorkStatus(0);
                } else {
                    role = 0;
                }
            }
        });
        dialog.show();
    }

    private List<HomeInfo.Role> initRoleNames(List<HomeInfo.Role> roles) {
        for (int i = 0; i < roles.size(); i++) {
            HomeInfo.Role role = roles.get(i);
            role.setName(getRoleName(role.getRole()));
            if (i == 0) {
                role.setSelected(true);
            } else {
                role.setSelected(false);
            }
        }
        return roles;
    }

    private String getRoleName(int code) {
        String roleName = "";
        if (code == 0) {
            roleName = "快车";
        } else if (code == 1) {
            roleName = "出租车";
        } else if (code == 2) {
            roleName = "专车";
        } else if (code == 3) {
            roleName = "代驾";
        }
        return roleName;
    }

    /**
     * Type 0 starts work and 1 stops it. workState and the status views change only in onSuccess.
     * Starting work also records the role as the application's current role.
     */
    private void updateWorkStatus(final int type) {
        showLoadingDialog();
        ApiRequests.startOrStopWork(userId, type, role).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject result) {
                showToast(msg);
                if (type == 0) {
                    workState = 1;
                    MTApplication.currentRole = role;
                    tv_order_status.setEnabled(true);
                    tv_order_status.setText("接单中");
                    tv_work_status.setText("下班");
                    tv_work_status.setSelected(true);
                    voiceHelper.speak("您正在上班中！");
                } else {
                    workState = 0;
                    tv_order_status.setEnabled(false);
                    tv_order_status.setText("待接单");
                    tv_work_status.setText("上班");
                    tv_work_status.setSelected(false);
                    voiceHelper.speak("您下班休息中！");
                }
            }
        });
    }

    /**
     * Three slots: car type with an optional booking word, the start place, and the destination
     * followed by the distance text.
     */
    String newOrderTtsFormat = "您收到新的%s订单，从%s出发，去往%s";

    /**
     * Hides the order panel, stops the countdown and removes currentOrder from the queue. It then
     * restores the status texts from workState and shows the next queued order, if there is one.
     */
    private void resetOrderView() {
        orderShowing = false;
        tv_order_status.setSelected(false);
        ll_new_order.setVisibility(View.GONE);
        ll_normal_status.setVisibility(View.VISIBLE);
        orderCountDown.cancel();
        if (orderList.size() > 0 && orderList.contains(currentOrder)) {
            orderList.remove(currentOrder);
        }
        if (workState == 0) {
            tv_order_status.setEnabled(false);
            tv_order_status.setText("待接单");
            tv_work_status.setText("上班");
            tv_work_status.setSelected(false);
        } else {
            tv_order_status.setEnabled(true);
            tv_order_status.setText("接单中");
            tv_work_status.setText("下班");
            tv_work_status.setSelected(true);
        }
        showNewOrder();
    }

    /**
     * Sends the grab request with the current coordinates. On success it sets tripStarted, stops
     * the countdown, passes the role and a clone of currentOrder under request code 0, and clears
     * the panel through resetOrderView. An error of type 3 also clears the panel, so the next
     * order shows.
     */
    private void acceptOrder() {
        showLoadingDialog();
        ApiRequests.robOrder(userId, currentOrder.getOrderNum(), longitude, latitude).subscribe(new ResultSubscriber<Order>(this) {
            @Override
            public void onSuccess(String msg, Order order) {
                showToast(msg);
                orderCountDown.cancel();
                tripStarted = true;
                IntentBuilder activityUtil = IntentBuilder.with(MainActivity.this.context).putInt("role", role).putParcelable("data", currentOrder.clone());
                if (role != 1 || currentOrder.getCarType() != 4) {
                    activityUtil.to(TripStateActivity.class);
                }
                activityUtil.startForResult(0);
                resetOrderView();
            }

            @Override
            protected void showError(int type, String msg) {
                super.showError(type, msg);
                if (type == 3) {
                    orderCountDown.cancel();
                    resetOrderView();
                }
            }
        });
    }

    /**
     * Sends the coordinates and role with toasts turned off; the response is not used.
     */
    private void uploadLocation() {
        ApiRequests.uploadLocation(userId, latitude, longitude, role).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            protected boolean shouldShowToast() {
                return false;
            }

            @Override
            public void onSuccess(String msg, JsonObject result) {

            }
        });
    }

    /**
     * Each non-null fix also updates the application's static coordinates. An upload is sent only
     * when the driver is on duty, not on a trip and not forced offline, so with the 5000 ms scan
     * span there is at most one upload per fix.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        ResultStore.logDebug("-----onLocationChanged-->" + bdLocation);
        if (bdLocation != null) {
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            MTApplication.latitude = latitude;
            MTApplication.longitude = longitude;
            if (workState == 1 && !tripStarted && !forcedOffline) {
                uploadLocation();
            }
        }
    }

    /**
     * Going on duty starts at once; going off duty asks for confirmation first.
     */
    private void toggleWorkStatus() {
        if (workState == 0) {
            updateWorkStatus(0);
        } else {
            DialogUtils.showDialog(this, "请注意", "您确定要现在下班吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateWorkStatus(1);
                }
            });
        }
    }

    /**
     * The order button accepts only while an offer is showing. The work button is ignored while an
     * offer is showing, so the duty state can't change during an offer.
     */
    @OnClick({R.id.tv_order_status, R.id.tv_closeOrderView, R.id.tv_work_status, R.id.tv_order, R.id.ll_wallet})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_status:
                if (orderShowing) {
                    acceptOrder();
                }
                break;
            case R.id.ll_wallet:
                IntentBuilder.with(context).to(MineWalletActivity.class).start();
                break;
            case R.id.tv_closeOrderView:
                orderCountDown.cancel();
                resetOrderView();
                break;
            case R.id.tv_order:
                IntentBuilder.with(this).to(OrderListActivity.class).start();
                break;
            case R.id.tv_work_status:
                if (!orderShowing) {
                    toggleWorkStatus();
                }
                break;
        }
    }

    /**
     * 60-second offer with 1-second ticks. The button shows the whole seconds left; for example,
     * 42500 ms shows 42. On expiry, resetOrderView dismisses the order.
     */
    private CountDownTimer orderCountDown = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive after the activity is finishing are skipped so views aren't
            // updated on a closing screen.
            if (!isFinishingOrDestroyed()) {
                tv_order_status.setText(String.format("抢单\n%s", millisUntilFinished / 1_000));
            }
        }

        @Override
        public void onFinish() {
            resetOrderView();
        }
    };

    /**
     * Subscribes to the incoming message topic and handles each message on the main thread,
     * because handleMessage updates views. Errors and completion are ignored. The stream is kept
     * in receiveSubject for removal later.
     */
    private Observable<String> initWebSockets() {
        receiveSubject = EventBus.getInstance().observe("com.rennono.ediandian.core.action.receive", String.class);
        receiveSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<String>() {
            @Override
            public void onNext(String s) {
                handleMessage(s);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        return receiveSubject;
    }

    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops onFinish from running resetOrderView after this activity
        // is gone.
        if (orderCountDown != null) {
            orderCountDown.cancel();
        }
        //抢单音播报
        if (voiceHelper != null) {
            voiceHelper.stopPlaying();
        }
        // Location and the bus registration go with this instance, as at logout.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (receiveSubject != null) {
            EventBus.getInstance().remove("com.rennono.ediandian.core.action.receive", receiveSubject);
        }
    }

    private long lastBackPressTime = 0L;

    /**
     * A press more than 2000 ms after the last counted press only shows a toast. A second press
     * within 2000 ms sends the task to the background instead of finishing, and the timer resets
     * to 0, so the next press shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            showToast("再按一次回到桌面");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
            lastBackPressTime = 0L;
        }
    }
}
