/*
 * Drives one order through a driver's trip in four steps: going to pick up (state 1), waiting for
 * the passenger (2), in service (3) and settlement (4). Each swipe of the action button calls the
 * server for the current step, and only a successful reply advances orderState and re-runs
 * updateStateUi. updateStateUi retitles the screen, lays out the panel and starts one of two
 * one-second handler loops that redraw a single map marker. Once started, location fixes arrive
 * every five seconds and update currentLatLng; in state 1 they also move the distance marker and
 * upload the position, and in state 3 they refresh fare and distance from the server. Push
 * messages from the event bus can open a new-order dialog or close the screen when the passenger
 * cancels, and a Baidu navigation engine is set up to speak through the app's own TTS speaker.
 */
package com.rennono.ediandian.ui.trip;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.baidumap.BaiduMapUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.bean.OrderExpense;
import com.rennono.ediandian.bean.PushData;
import com.rennono.ediandian.config.EventBus;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.speech.TtsSpeaker;
import com.rennono.ediandian.ui.dialog.NewOrderDialog;
import com.rennono.ediandian.ui.view.SlideButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.BitmapUtils;
import com.dralalia.xldutils.helper.TimeUtils;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.DisplayUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.JsonWrapper;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as its own callback three ways: handler messages drive the marker loops, panel slides
 * move the guide button, and location fixes arrive through the locationListener field, which
 * forwards them to onReceiveLocation here.
 */
public class TripStateActivity extends TitleBarActivity implements Handler.Callback, SlidingUpPanelLayout.PanelSlideListener, BDLocationListener {
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.tv_start_address)
    TextView tv_start_address; //起点地址
    @BindView(R.id.tv_end_address)
    TextView tv_end_address; //目的地地址
    @BindView(R.id.tv_driving_price)
    TextView tv_driving_price;
    @BindView(R.id.tv_driving_distance)
    TextView tv_driving_distance;
    @BindView(R.id.tv_action)
    SlideButton tv_action;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout sliding_layout;
    @BindView(R.id.headImage)
    SimpleDraweeView headImage;

    @BindView(R.id.tv_request_location)
    TextView tv_request_location;
    @BindView(R.id.tv_guide)
    TextView tv_guide;
    @BindView(R.id.ll_driving_state)
    LinearLayout ll_driving_state;
    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Stream of raw push messages from the app event bus under the receive action, kept so
     * onDestroy can detach it from the bus.
     */
    private Observable<String> receiveObservable;

    /**
     * Kept so setupViews can pass the saved state on to map.onCreate.
     */
    private Bundle savedState;
    private TextView titleView;

    /**
     * Trip step behind both the swipe action and the location handling: 1 going to pick up, 2
     * waiting, 3 in service, 4 settlement. It moves forward only after a server call succeeds, or
     * starts at the order's errState when the screen is opened with type 1.
     */
    private int orderState = 1; //去接客户
    private LocationClient locationClient;

    private LatLng currentLatLng;

    private BaiduMap baiduMap;
    /**
     * The one overlay that the loops and fixes update in place; null means the next draw call
     * creates it, which clearMap forces on each state change.
     */
    private Marker marker;


    /**
     * Launch mode from the intent's type extra: 1 resumes an order at the step given by its
     * errState, and any other value starts at pick-up.
     */
    private int intentType = 0;

    /**
     * Start of the waiting period in milliseconds, set on first entry to state 2 so the waiting
     * label counts up from there.
     */
    private long waitStartTime = 0;
    /**
     * Start of the ride in milliseconds, taken from the order, the server's stats reply or the
     * current time, and shown as elapsed time on the driving marker.
     */
    private long driveStartTime = 0;

    private int typeId = -1; //开始计费接口返回的typeId，用于行程计费查询

    /**
     * True until the map has been centred once, either when the map finishes loading or on the
     * first location fix, whichever comes first with a known position.
     */
    private boolean firstLocate = true;

    private String userId;
    private int role;
    /**
     * Last fare total returned by the driving stats call.
     */
    private double totalMoney;
    private Order order;
    /**
     * Runs the two marker loops on the main thread: what 0 is the driving loop and what 1 the
     * waiting loop.
     */
    private Handler handler;

    /**
     * Folder name under external storage that the navigation engine gets as its working directory.
     */
    private static final String NAVI_DIR_NAME = "BDNavi";
    private String naviDir = null;
    private TtsSpeaker ttsPlayer;
    /**
     * Set once the navigation engine reports a successful init.
     */
    private boolean naviInited = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trip_state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        handler = new Handler(this);
        // Shared speaker that the navigation engine is later wired to in initTts.
        ttsPlayer = TtsSpeaker.getInstance(context);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Title for the pick-up step; updateStateUi retitles the later steps.
        setTitleText("去接客户");

        // The map view follows the activity lifecycle: it is created here, then resumed, paused,
        // saved and destroyed in the matching callbacks below.
        map.onCreate(this, savedState);
        baiduMap = map.getMap();
        // Cancelling asks for confirmation first; only the dialog's confirm button sends the
        // cancel request.
        setRightText("取消订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(context, "提示", "你确定要取消该订单吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();
                    }
                });
            }
        });

        // Item 0 of the title bar, recoloured here and hidden once the ride is in service.
        titleView = getItemView(0);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.textColor));

        sliding_layout.setClipPanel(false);
        sliding_layout.setOverlayed(true);

        // Only configures the client; fixes start later in locateMe, which requires a location
        // permission.
        initLocation();

        // Centring and the my-location layer wait for this callback, so they act on a loaded map.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                baiduMap.setMyLocationEnabled(false);
                if (firstLocate && currentLatLng != null) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 18));
                    firstLocate = false;
                }
                // Without an order only the error dialog is offered: no state, no location.
                if (order == null) return;
                updateStateUi();
                // Locating starts only when fine or coarse location is already granted; otherwise
                // the screen gets no fixes.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    baiduMap.setMyLocationEnabled(true);
                    locateMe();
                }
            }
        });
        // Starts fully expanded, matching the 1.0 offset used for the guide margin just below.
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        sliding_layout.addPanelSlideListener(this);

        updateGuideMargin(1.0f);

        // Pushes are handled on the main thread because handlePush shows toasts, starts activities
        // and finishes this one.
        receiveObservable = EventBus.getInstance().observe("com.rennono.ediandian.core.action.receive", String.class);
        receiveObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(receiveSubscriber);

        userId = SpUtils.getString("userId");
        // Role sets the labels, the marker text and the settlement path; role 1 gets service
        // wording and the taxi settlement screen.
        role = getIntent().getIntExtra("role", 0);

        intentType = getIntent().getIntExtra("type", 0);
        // Type 1 resumes a stored order, so the step comes from its errState and not from the
        // default pick-up state.
        if (intentType == 1) {
            order = getIntent().getParcelableExtra("data");
            if (order != null) {
                orderState = order.getErrState();
            }
        } else {
            order = getIntent().getParcelableExtra("data");
        }


        // Without an order nothing else is wired up: no swipe handler and no navigation, and the
        // dialog's only button closes the screen.
        if (order == null) {
            DialogUtils.showDialog(this, "抱歉", "获取订单信息出现异常！无法进行订单操作。", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            // Order type 2 shows its departure time. Other types hide that row and pin the two
            // addresses to the top and bottom edges of the avatar.
            if (order.getOrderType() == 2) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(TimeUtils.formatDateTime(order.getDepartureTime()));
            } else {
                tv_time.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_start_address.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.headImage);
                // Passing 0 as the anchor removes any BELOW rule, leaving ALIGN_TOP alone to place
                // the text.
                params.addRule(RelativeLayout.BELOW, 0);
                tv_start_address.setLayoutParams(params);

                RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) tv_end_address.getLayoutParams();
                endParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.headImage);
                endParams.addRule(RelativeLayout.BELOW, 0);
                tv_end_address.setLayoutParams(endParams);

            }
            tv_start_address.setText(order.getStartLoc());
            tv_end_address.setText(order.getEndLoc());
            tv_tips.setVisibility(View.VISIBLE);
            headImage.setImageURI(Uri.parse(order.getHeadUrl()));
            // A swipe only sends the request for the current step; orderState changes in the
            // success callbacks, so a failed call leaves the screen on the same step. State 3
            // picks the taxi settlement for role 1 or car type 1 and the regular one otherwise,
            // and state 4 ignores swipes.
            tv_action.setOnSwipeListener(new SlideButton.OnSwipeListener() {
                @Override
                public void onSwipe() {
                    if (orderState == 1) {
                        showLoadingDialog();
                        confirmArrival();
                    } else if (orderState == 2) {
                        showLoadingDialog();
                        startTrip();
                    } else if (orderState == 3) {
                        showLoadingDialog();
                        if (role != 1 && order.getCarType() != 1) {
                            goSettlement();
                        } else {
                            goTaxiSettlement();
                        }
                    }
                }
            });
            // The navigation engine is set up only when external storage has a usable navigation
            // folder.
            if (ensureNaviDir()) {
                initNavi();
            }
        }
    }

    /**
     * Returns true when external storage is mounted and the navigation folder exists or was
     * created without an exception. naviDir keeps the storage root, not the folder, because
     * initNavi passes the root and the folder name separately.
     */
    private boolean ensureNaviDir() {
        boolean hasInit = false;
        naviDir = getExternalStoragePath();
        if (naviDir != null) {
            File f = new File(naviDir, NAVI_DIR_NAME);
            if (!f.exists()) {
                try {
                    f.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                    return hasInit;
                }
            }
            hasInit = true;
        }
        return hasInit;
    }

    /**
     * 初始化定位客户端
     */
    void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        // bd09ll coordinates match the Baidu map overlays, so fixes go straight onto the map and
        // into distance checks.
        option.setCoorType("bd09ll");
        // Asks for a fix every 5000 ms once started, so the pick-up upload and the in-service
        // stats call each run about every five seconds.
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        // The listener field forwards each fix to this activity's onReceiveLocation.
        locationClient.registerLocationListener(locationListener);
    }

    void initNavi() {
        // Init runs asynchronously and its results only reach the log; TTS is wired up only after
        // a successful init.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(this, naviDir, NAVI_DIR_NAME, new IBaiduNaviManager.INaviInitListener() {
            @Override
            public void onAuthResult(int status, String s) {
                String result;
                if (0 == status) {
                    result = "key校验成功!";
                } else {
                    result = "key校验失败, " + s;
                }
                ResultStore.logDebug(result);
            }

            @Override
            public void initStart() {
                ResultStore.logDebug("百度导航引擎初始化开始");
            }

            @Override
            public void initSuccess() {
                ResultStore.logDebug("百度导航引擎初始化成功");
                naviInited = true;
                initTts();
            }

            @Override
            public void initFailed() {
                ResultStore.logDebug("百度导航引擎初始化失败");
            }
        });
    }

    private void initTts() {
        // Routes the navigation engine's voice output to the app's own speaker: text goes to
        // speak, and stop, release, pause and resume map onto the speaker's matching calls.
        BaiduNaviManagerFactory.getTTSManager().initTTS(new IBNTTSManager.IBNOuterTTSPlayerCallback() {
            @Override
            public int getTTSState() {
                // Reports 2 while the speaker is talking and 1 otherwise.
                return (ttsPlayer.isSpeaking() ? 2 : 1);
            }

            @Override
            public int playTTSText(String text, String speechId, int type, String extra) {
                ttsPlayer.speak(text);
                // Returns 0 right after handing the text off, without waiting for the speech to
                // finish.
                return 0;
            }

            @Override
            public void phoneCalling() {

            }

            @Override
            public void phoneHangUp() {

            }

            @Override
            public void initTTSPlayer() {
                ttsPlayer.initEngine();
            }

            @Override
            public void releaseTTSPlayer() {
                ttsPlayer.stopPlaying();
            }

            @Override
            public void stopTTS() {
                ttsPlayer.stopPlaying();
            }

            @Override
            public void resumeTTS() {
                ttsPlayer.onSpeakResumed();
            }

            @Override
            public void pauseTTS() {
                ttsPlayer.onSpeakPaused();
            }
        });
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both settlement screens are started with request code 0; a settlement that returns
        // RESULT_OK closes this screen with RESULT_OK as well.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops both marker loops and the location fixes before the map is destroyed, so no tick
        // or fix touches a dead map.
        handler.removeMessages(0);
        handler.removeMessages(1);
        locationClient.stop();
        map.onDestroy();
        super.onDestroy();
        if (sliding_layout != null) {
            sliding_layout.removePanelSlideListener(this);
        }
        // Detaches from the bus and cancels the subscription, so pushes stop reaching a finished
        // activity.
        EventBus.getInstance().remove("com.rennono.ediandian.core.action.receive", receiveObservable);
        if (!receiveSubscriber.isUnsubscribed()) {
            receiveSubscriber.unsubscribe();
        }
    }

    /**
     * Holds the bus subscription so onDestroy can cancel it; errors and completion are ignored.
     */
    private Subscriber<String> receiveSubscriber = new Subscriber<String>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {

        }

        @Override
        public void onNext(String message) {
            onPush(message);
        }

        public void onPush(String message) {
            handlePush(message);
        }
    };

    /**
     * Methods 1001 and 1201 both carry an order and open a new-order dialog with its clone. Method
     * 1009 with code 0 means the passenger cancelled and closes the screen with result 12, the
     * same code the driver's own cancel uses. Other methods, and 1009 with a non-zero or missing
     * code (read as -1), are ignored.
     */
    private void handlePush(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String method = json.optString("method");
            int code = json.optInt("code", -1);
            JSONObject con = json.optJSONObject("con") == null ? new JSONObject() : json.optJSONObject("con");
            if (TextUtils.equals(method, "1001")) {
                PushData<Order> pushData = new Gson().fromJson(message, new TypeToken<PushData<Order>>() {
                }.getType());
                IntentBuilder.with(context).to(NewOrderDialog.class).putParcelable("data", pushData.getData().clone()).start();
            } else if (TextUtils.equals(method, "1201")) {
                PushData<Order> pushData = new Gson().fromJson(message, new TypeToken<PushData<Order>>() {
                }.getType());
                IntentBuilder.with(context).to(NewOrderDialog.class).putParcelable("data", pushData.getData().clone()).start();
            } else if (TextUtils.equals(method, "1009") && code == 0) {
                showToast("用户已取消订单！");
                setResult(12);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the server message is shown and the screen closes with result 12, the same code
     * used when the passenger cancels by push.
     */
    private void cancelOrder() {
        showLoadingDialog();
        ApiRequests.cancelOrder(order.getOrderNum()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                showToast(msg);
                setResult(12);
                finish();
            }
        });
    }

    /**
     * Applies orderState to the screen. States 2 and 3 clear the map and start their own
     * one-second marker loop after removing the other loop's messages, so only one loop runs.
     * State 4 opens a settlement screen or finishes directly.
     */
    private void updateStateUi() {
        if (orderState == 1) {
            tv_tips.setText(String.format("去%s接%s", order.getStartLoc(), order.getNickName()));
            tv_action.setText("到达预约地点");
        } else if (orderState == 2) {
            if (role == 1) tv_action.setText("开始服务");
            else tv_action.setText("开始计费");
            setTitleText("等候客户");

            // Kept if already set, so entering state 2 again does not restart the waiting clock.
            if (waitStartTime == 0) waitStartTime = System.currentTimeMillis();
            ll_driving_state.setVisibility(View.GONE);
            // With the stats row hidden, the locate button sits 70 dp above the bottom; in state 3
            // with the stats row shown it moves up to 120 dp.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_request_location.getLayoutParams();
            params.bottomMargin = DisplayUtils.dpToPx(this, 70);
            tv_request_location.setLayoutParams(params);
            tv_tips.setText(String.format("您已到达乘客预约地点等待%s上车", order.getNickName()));
            // Clearing also nulls the marker, so on its first tick the waiting loop draws a fresh
            // marker and recentres the map.
            clearMap();
            handler.removeMessages(0);
            handler.sendEmptyMessage(1);
        } else if (orderState == 3) {
            if (role == 1) tv_action.setText("结束服务");
            else tv_action.setText("结束计费");

            // Role 1 has no fare row, so the row stays hidden and later fixes skip the stats call.
            if (role == 1) {
                ll_driving_state.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_request_location.getLayoutParams();
                params.bottomMargin = DisplayUtils.dpToPx(this, 70);
                tv_request_location.setLayoutParams(params);
            } else {
                ll_driving_state.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_request_location.getLayoutParams();
                params.bottomMargin = DisplayUtils.dpToPx(this, 120);
                tv_request_location.setLayoutParams(params);
            }

            setTitleText("服务中");
            tv_tips.setText(String.format("正在送%s去往%s", order.getNickName(), order.getEndLoc()));
            titleView.setVisibility(View.GONE);
            clearMap();
            // A non-zero order.getTimes() replaces the start time that startTrip set; zero falls
            // back to the current time.
            driveStartTime = order.getTimes();
            if (driveStartTime == 0) //订单数据无时间，使用当前时间
                driveStartTime = System.currentTimeMillis();

            // One stats request on entry, with 0,0 as the position, fills the fare row before the
            // first fix arrives.
            if (intentType == 1) {
                fetchDrivingStats(0, 0);
            } else {
                fetchDrivingStats(0, 0);
            }
            handler.removeMessages(1);
            handler.sendEmptyMessage(0);
        } else if (orderState == 4) {
            // The swipe path opens settlement itself after ending the charge, so this branch runs
            // for a resumed order, using the expense carried by the order.
            OrderExpense orderExpense = order.getOrderExpense();
            ResultStore.store(orderExpense);

            // Role 3 or car type 3 has no settlement screen and finishes with RESULT_OK. Otherwise
            // role 1 or car type 1 takes the taxi settlement and the rest the regular one, the
            // same choice the swipe makes in state 3.
            if (role != 3 && order.getCarType() != 3) {
                if (role != 1 && order.getCarType() != 1) {
                    IntentBuilder.with(context).to(SettlementOrderActivity.class).putString("orderNum", order.getOrderNum()).putSerializable("total", orderExpense).startForResult(0);
                } else {
                    IntentBuilder.with(context).to(TaxiSettlementActivity.class).putString("orderNum", order.getOrderNum()).putParcelable("order", order).startForResult(0);
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    /**
     * Removes every overlay and drops the marker reference, so the next draw call builds a new
     * marker instead of updating a removed one.
     */
    private void clearMap() {
        baiduMap.clear();
        marker = null;
    }

    /**
     * 获取两点距离(公里)
     *
     * @param start 起点
     * @param end   终点
     * @return 距离(公里)
     */
    private double getDistanceKm(LatLng start, LatLng end) {
        // DistanceUtil returns metres, so 2350 m becomes 2.35 km.
        return DistanceUtil.getDistance(start, end) / 1000;
    }

    /**
     * Pick-up marker at the driver's position, labelled with the straight-line distance to the
     * order's start point. A new label view is inflated on every call because the icon is rendered
     * from that view.
     */
    private void showDistanceMarker(LatLng point) {
        if (point != null) {
            if (marker == null) {
                MarkerOptions oo = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                // For 1.234 km this gives 距您1.23公里; the span from index 2 colours everything after
                // the two-character prefix, meaning the number and the unit.
                String distance = String.format(Locale.CHINA, "距您%.2f公里", getDistanceKm(point, order.getStartLatLng()));
                tv_content.setText(StringUtils.getColorSpan(this, distance, 2, distance.length(), R.color.brown));
                oo.icon(BitmapDescriptorFactory.fromView(view));
                oo.position(point);
                marker = (Marker) baiduMap.addOverlay(oo);
            } else {
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                String distance = String.format(Locale.CHINA, "距您%.2f公里", getDistanceKm(point, order.getStartLatLng()));
                tv_content.setText(StringUtils.getColorSpan(this, distance, 2, distance.length(), R.color.brown));
                marker.setIcon(BitmapDescriptorFactory.fromView(view));
                marker.setPosition(point);
            }
        }
    }

    /**
     * Waiting marker that shows the time elapsed since waitStartTime; the waiting loop calls it
     * every second, so the label counts up.
     */
    private void showWaitingMarker(LatLng point) {
        if (point != null) {
            if (waitStartTime <= 0) waitStartTime = System.currentTimeMillis();
            if (marker == null) {
                // Before the first waiting marker, all overlays are cleared and the map is
                // recentred on the point at zoom 18.
                baiduMap.clear();
                MarkerOptions oo = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format("您已等待%s", TimeUtils.formatDuration(waitStartTime, System.currentTimeMillis())));
                oo.icon(BitmapDescriptorFactory.fromView(view));
                oo.position(point);
                marker = (Marker) baiduMap.addOverlay(oo);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 18));
            } else {
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format("您已等待%s", TimeUtils.formatDuration(waitStartTime, System.currentTimeMillis())));
                marker.setIcon(BitmapDescriptorFactory.fromView(view));
                marker.setPosition(point);
            }
        }
    }

    /**
     * Driving marker: drivers other than role 1 see the elapsed ride time, and role 1 a fixed
     * in-service label. Unlike the other two markers, the view is first turned into a bitmap, and
     * the map is never recentred.
     */
    private void showDrivingMarker(LatLng point) {
        if (point != null) {
            if (driveStartTime <= 0) driveStartTime = System.currentTimeMillis();
            if (marker == null) {
                MarkerOptions oo = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                if (role != 1) {
                    tv_content.setText(String.format("您已行驶%s", TimeUtils.formatDuration(driveStartTime, System.currentTimeMillis())));
                } else {
                    tv_content.setText("正在服务中...");
                }
                Bitmap bitmap = BitmapUtils.viewToBitmap(view);
                oo.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                oo.position(point);
                marker = (Marker) baiduMap.addOverlay(oo);
            } else {
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                if (role != 1) {
                    tv_content.setText(String.format("您已行驶%s", TimeUtils.formatDuration(driveStartTime, System.currentTimeMillis())));
                } else {
                    tv_content.setText("正在服务中...");
                }
                Bitmap bitmap = BitmapUtils.viewToBitmap(view);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker.setPosition(point);
            }
        }
    }

    /**
     * For 3.456 km the text is 行驶:3.46公里 (length 9), and the span 3 to 7 enlarges and colours only
     * 3.46. For 12.5 the price reads 12.50元, and only the final currency sign gets the smaller
     * grey style.
     */
    private void showDistanceAndPrice(double distance, double paymoney) {
        String disStr = String.format(Locale.CHINA, "行驶:%.2f公里", distance);
        tv_driving_distance.setText(
                StringUtils.getColorSizeSpan(this, disStr, 3, disStr.length() - 2, R.color.orange, 20)
        );
        String money = String.format(Locale.CHINA, "%.2f元", paymoney);
        tv_driving_price.setText(
                StringUtils.getColorSizeSpan(this, money, money.length() - 1, money.length(), R.color.textColor66, 14)
        );
    }


    /**
     * Asks the server for fare and distance so far. It sends the current position, the order's
     * destination, the role and the typeId from startTrip, which stays -1 for a resumed order.
     */
    private void fetchDrivingStats(double lat, double lng) {
        ApiRequests.computeFrequentRoute(order.getUserId(), userId,
                lat, lng, order.getEndLat(), order.getEndLon(),
                order.getOrderNum(), role, typeId)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        JsonWrapper jsonUtils = new JsonWrapper(jsonObject);
                        // Missing fields read as 0.0, so a reply without totals shows 0.00.
                        totalMoney = jsonUtils.getDouble("totalMoney", 0.0);
                        double distance = jsonUtils.getDouble("totalKm", 0.0);
                        // The server's start time replaces the local one; without it the local one stays.
                        driveStartTime = jsonUtils.getLong("times", driveStartTime);
                        showDistanceAndPrice(distance, totalMoney);
                    }
                });
    }

    private void uploadLocation(LatLng latLng) {
        // Uploads the pick-up position on every fix; the reply is ignored and shouldShowToast
        // returns false for this call.
        ApiRequests.uploadLocation(userId, latLng.latitude, latLng.longitude, role)
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                    }

                    @Override
                    protected boolean shouldShowToast() {
                        return false;
                    }
                });
    }

    /**
     * The top margin runs from 20 dp with the panel at offset 0 to 170 dp at offset 1.
     */
    private void updateGuideMargin(float slideOffset) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_guide.getLayoutParams();
        params.topMargin = DisplayUtils.dpToPx(this, 20.0f + 150.0f * slideOffset);
        tv_guide.requestLayout();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        updateGuideMargin(slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
    }

    /**
     * Reports arrival at the pick-up point; on success the screen moves to waiting, shows the
     * guide button and reapplies the UI. Error code 2 closes the screen with RESULT_CANCELED after
     * the default error handling, and other errors keep the current step.
     */
    private void confirmArrival() {
        ApiRequests.notifyArrive(order.getOrderNum()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                showToast(msg);
                orderState = 2;
                tv_guide.setVisibility(View.VISIBLE);
                updateStateUi();
            }

            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                if (code == 2) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    /**
     * Starts charging and keeps the reply's typeId for the later stats calls, or -1 if the reply
     * has none.
     */
    private void startTrip() {
        ApiRequests.startCharging(order.getOrderNum()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                showToast(msg);
                orderState = 3;
                JsonWrapper jsonUtils = new JsonWrapper(jsonObject);
                typeId = jsonUtils.getInt("typeId", -1);
                driveStartTime = System.currentTimeMillis();
                updateStateUi();
            }

            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                if (code == 2) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    /**
     * Ends charging with the order's destination as the end point, not the current fix, passing
     * longitude before latitude. The returned expense is stored and handed to the settlement
     * screen, whose RESULT_OK closes this screen through onActivityResult.
     */
    private void goSettlement() {
        final String orderNum = order.getOrderNum();
        LatLng latLng = order.getEndLatLng();
        ApiRequests.endCharging(userId, orderNum, latLng.longitude, latLng.latitude)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<OrderExpense>(this) {
                    @Override
                    public void onSuccess(String msg, OrderExpense orderExpense) {
                        orderState = 4;
                        ResultStore.store(orderExpense);
                        IntentBuilder.with(context).to(SettlementOrderActivity.class).putString("orderNum", orderNum).putSerializable("total", orderExpense).startForResult(0);
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        if (code == 2) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                });
    }

    /**
     * 结束行程
     * 跳转到出租车结算页面
     */
    private void goTaxiSettlement() {
        // Ends the trip without sending coordinates; the taxi settlement screen gets the whole
        // order instead of an expense.
        final String orderNum = order.getOrderNum();
        ApiRequests.renewEndCharging(orderNum)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                orderState = 4;
                IntentBuilder.with(context).to(TaxiSettlementActivity.class).putString("orderNum", orderNum).putParcelable("order", order).startForResult(0);
            }

            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                if (code == 2) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    /**
     * Navigation starts from currentLatLng, which stays null until the first fix arrives.
     */
    void openNavigation(LatLng destination, String title) {
        BaiduMapUtil.openNav(this, currentLatLng, destination, "我的位置", title);
    }

    @OnClick({R.id.tv_call_phone, R.id.tv_request_location, R.id.tv_guide, R.id.tv_share})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call_phone:
                ResultStore.callPhone(this, order.getuPhone());
                break;
            case R.id.tv_request_location:
                locateMe();
                break;
            case R.id.tv_guide:
                // Picks the target by step: the pick-up point in state 1 and the destination in
                // state 3; state 2 only shows a warning and opens nothing.
                LatLng latLng = null;
                String name = "";
                if (orderState == 1) {
                    latLng = order.getStartLatLng();
                    name = order.getStartLoc();
                } else if (orderState == 2) {
                    showToast("您正在等待乘客上车，请在乘客上车后再执行导航操作！");
                    break;
                } else if (orderState == 3) {
                    latLng = order.getEndLatLng();
                    name = order.getEndLoc();
                }
                openNavigation(latLng, name);
                break;
            default:
                break;
        }
    }

    /**
     * Registered with the location client in initLocation.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TripStateActivity.this.onReceiveLocation(bdLocation);
        }
    };

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The first fix is always taken as the current position; later fixes replace it only when
        // both coordinates print with enough decimals. The map is centred here once, if
        // onMapLoaded has not already done so.
        if (bdLocation != null) {
            LatLng point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            String lng = String.valueOf(point.longitude);
            String lat = String.valueOf(point.latitude);
            if (currentLatLng == null) {
                currentLatLng = point;
            }

            if (firstLocate) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 18));
                firstLocate = false;
            }

            // The length counts the digits after the dot plus two, so at least four decimals are
            // needed: 116.40412 gives 9 - 3 + 1 = 7 and is accepted, while 116.404 gives 7 - 3 + 1
            // = 5 and is not.
            if (lng.contains(".") && lat.contains(".")) {
                int lngLength = lng.length() - lng.indexOf(".") + 1;
                int latLength = lat.length() - lat.indexOf(".") + 1;
                if (lngLength >= 6 && latLength >= 6) {
                    currentLatLng = point;
                }
            }
            // Only state 1 draws from the fix itself; the waiting and driving markers are redrawn
            // by the handler loops from currentLatLng, and state 3 only refreshes stats here.
            if (orderState == 1) { //去接客户
                showDistanceMarker(point);
                uploadLocation(point);
            } else if (orderState == 2) { //等候客户
                showWaitingMarker(point);
            } else if (orderState == 3) { //服务中
                if (role != 1) {
                    fetchDrivingStats(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }
        }
    }

    /**
     * The first call starts the client, which then delivers a fix every five seconds; later calls,
     * such as from the locate button, ask for one extra fix.
     */
    private void locateMe() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            } else {
                locationClient.requestLocation();
            }
        }
    }

    /**
     * Each message redraws its marker from currentLatLng and queues itself again a second later,
     * so a loop runs until removeMessages stops it in updateStateUi or onDestroy. A null position
     * skips the drawing but keeps the loop running.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            showDrivingMarker(currentLatLng);
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (msg.what == 1) {
            showWaitingMarker(currentLatLng);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        return true;
    }

    /**
     * Returns the external storage root when storage is mounted and null otherwise, in which case
     * ensureNaviDir skips navigation.
     */
    private String getExternalStoragePath() {
        String result = null;
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            result = Environment.getExternalStorageDirectory().toString();
        }
        return result;
    }
}
