/*
 * Runs as a foreground Android service that keeps one RxNetty TCP connection to the push host.
 * Strings published on the EventBus under ACTION are written to the socket as newline-terminated
 * lines, and each received buffer is decoded as UTF-8 and republished under ACTION_RECEIVE.
 * onStartCommand registers a network observer that connects when the network comes up while
 * connection is null. The fields connection, connectSubscriber, receiveSubscriber and
 * reconnectSubscriber are shared state. connect2 stores the connection, the connect subscriber
 * subscribes the receive subscriber to its input, and a connect or receive error schedules a
 * reconnect 3 seconds later that closes the old connection and connects again. onDestroy undoes
 * the registrations, unsubscribes and closes the connection.
 */
package com.rennono.ediandian.network.netty.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.rennono.ediandian.config.EventBus;
import com.rennono.ediandian.config.UrlUtils;
import com.rennono.ediandian.network.netty.PipelineInitializer;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.netstatus.NetChangeObserver;
import com.dralalia.xldutils.netstatus.NetStateReceiver;
import com.dralalia.xldutils.netstatus.NetUtils;

import io.netty.buffer.ByteBuf;
import io.reactivex.netty.RxNetty;
import io.reactivex.netty.channel.ObservableConnection;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 核心的服务，处理网络传输
 */

public class CoreService extends Service {
    /**
     * EventBus key whose String payloads are written to the socket by handleSend.
     */
    public static final String ACTION = "com.rennono.ediandian.core.action";
    /**
     * EventBus key under which each decoded chunk of received text is published.
     */
    public static final String ACTION_RECEIVE = "com.rennono.ediandian.core.action.receive";
    private NotificationManager notificationManager;
    /**
     * Observable returned by EventBus.observe for ACTION; onDestroy hands it back to
     * EventBus.remove to stop the send stream.
     */
    private Observable<String> sendSubscription;
    /**
     * Replaced by a new subscriber on every connect attempt in createConnectSubscriber.
     */
    private Subscriber<Boolean> connectSubscriber;
    /**
     * Reused across connections while still subscribed, and recreated only when it is null or
     * already unsubscribed.
     */
    private Subscriber<ByteBuf> receiveSubscriber;
    /**
     * Drives the delayed reconnect; recreated in scheduleReconnect once the previous timer has
     * finished and unsubscribed it.
     */
    private Subscriber<Long> reconnectSubscriber;
    /**
     * Set in connect2 once the TCP connect succeeds and cleared in handleReconnect; while it is
     * null, send and getInput return null and the network observer is allowed to connect.
     */
    ObservableConnection<ByteBuf, ByteBuf> connection;

    /**
     * 网络状态的接收监听器
     */
    protected NetChangeObserver netStateListener = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven through start commands
        // and the EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once and used by showForegroundNotification to post the ongoing notification.
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 订阅发送的事件
        sendSubscription = EventBus.getInstance().observe(ACTION, String.class);
        // Every String published under ACTION reaches handleSend for the whole life of the
        // service.
        sendSubscription.subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                handleSend(s);
            }

            // Appends "\n" so the peer receives one line per message. When there is no connection,
            // send returns null and the message is neither written nor kept.
            public void handleSend(String message) {
                ResultStore.logDebug("send->"+message);
                Observable<Void> sent = send(message+"\n");
                if (sent != null) {
                    // Subscribing gives write failures a place to surface; they are only printed,
                    // and a failed write does not trigger a reconnect.
                    sent.subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            handleSent(aVoid);
                        }

                        public void handleSent(Void aVoid) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 注册广播监听
        NetStateReceiver.registerReceiver(this);
        // Each start command replaces the observer of the one before. Only a missing connection
        // triggers a connect.
        NetStateReceiver.unregisterObserver(netStateListener);
        // Connects only when no connection exists, so a network change while connected does not
        // open a second socket. onNetDisconnected only calls super; reconnecting is left to the
        // error paths of the connect and receive subscribers.
        netStateListener = new NetChangeObserver(){
            @Override
            public void onNetConnected(NetUtils.NetType netWorkState) {
                super.onNetConnected(netWorkState);
                if (connection == null) {
                    connectIfNetworkAvailable();
                }
            }

            @Override
            public void onNetDisconnected() {
                super.onNetDisconnected();
            }
        };
        NetStateReceiver.registerObserver(netStateListener);

        ResultStore.logDebug("onStartCommand");
        // Runs on every start command, so the ongoing notification with id 208 is posted again
        // each time.
        showForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the ongoing notification posted by showForegroundNotification.
        stopForeground(true);
        // 反注册广播
        NetStateReceiver.unregisterReceiver(this);
        NetStateReceiver.unregisterObserver(netStateListener);
        // 取消订阅
        EventBus.getInstance().remove(ACTION, sendSubscription);
        // Each subscriber is unsubscribed only if it exists and is still active, so a destroy
        // before any connect does nothing here.
        if (connectSubscriber != null)
            if (!connectSubscriber.isUnsubscribed())
                connectSubscriber.unsubscribe();
        if (reconnectSubscriber != null)
            if (!reconnectSubscriber.isUnsubscribed())
                reconnectSubscriber.unsubscribe();
        if (receiveSubscriber != null)
            if (!receiveSubscriber.isUnsubscribed())
                receiveSubscriber.unsubscribe();

        // 关闭连接
        if (connection != null)
            connection.close();
    }

    // 在网络可用时连接
    private void connectIfNetworkAvailable() {
        // When no network is available nothing is scheduled; the next attempt then comes from the
        // network observer once connection is still null.
        boolean connected = NetUtils.isNetworkAvailable(this);

        if (connected) {
            // A fresh subscriber is needed because a subscriber that has already received onError
            // is unsubscribed and cannot take a new stream. The connect runs on the io scheduler.
            createConnectSubscriber();
            connect2(UrlUtils.getPushHost(), UrlUtils.getPushPort())
                    .subscribeOn(Schedulers.io())
                    .subscribe(connectSubscriber);
        }
    }

    /**
     * Whatever state the old subscriber is in, this always ends with a new one in
     * connectSubscriber.
     */
    private void createConnectSubscriber() {
        if (connectSubscriber != null) {
            if (connectSubscriber.isUnsubscribed()) {
                connectSubscriber = null;
            }
        }
        connectSubscriber = new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // 连接异常
                ResultStore.logDebug(e.getMessage());
                // A failed connect, for example to an unreachable host, retries after the 3-second
                // timer in scheduleReconnect.
                scheduleReconnect();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleConnected(aBoolean);
            }

            // The Boolean itself is ignored. Reaching here means connect2 has already stored
            // connection, so getInput returns its input stream.
            public void handleConnected(Boolean result) {
                Observable<ByteBuf> observable = getInput();
                if (observable != null) {
                    // A receive subscriber that is still live is subscribed to the new input as it
                    // is, and a terminated one is replaced first.
                    if (receiveSubscriber == null || receiveSubscriber.isUnsubscribed()) {
                        receiveSubscriber = null;
                        createReceiveSubscriber();
                    }
                    observable.subscribe(receiveSubscriber);
                }
            }
        };
    }

    private void createReceiveSubscriber() {
        receiveSubscriber = new Subscriber<ByteBuf>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only errors lead to a reconnect; completion of the input stream does nothing.
                scheduleReconnect();
            }

            @Override
            public void onNext(ByteBuf byteBuf) {
                handleReceived(byteBuf);
            }

            public void handleReceived(ByteBuf byteBuf) {
                // Each emitted buffer becomes one published string, so message framing depends on
                // the chunks the pipeline delivers.
                String received = byteBuf.toString(Charset.forName("utf-8"));
                ResultStore.logDebug("receive:"+received);
                EventBus.getInstance().publish(ACTION_RECEIVE, received);
            }
        };
    }

    private void scheduleReconnect() {
        // After the timer fires, onCompleted unsubscribes the old subscriber, so the next error
        // gets a new one. Calls made while a timer is still pending reuse the live subscriber.
        if (reconnectSubscriber == null || reconnectSubscriber.isUnsubscribed()) {
            createReconnectSubscriber();
        }
        // Observable.timer without a scheduler runs on RxJava's computation scheduler, so
        // handleReconnect runs off the main thread.
        Observable.timer(3, TimeUnit.SECONDS)
                .subscribe(reconnectSubscriber);
        ResultStore.logDebug("reconnect");
    }

    private void createReconnectSubscriber() {
        reconnectSubscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {

                handleReconnect(aLong);
            }

            public void handleReconnect(Long aLong) {
                // The old connection is closed and nulled before reconnecting, so send drops
                // messages until connect2 stores the new one.
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                connectIfNetworkAvailable();
            }
        };
    }

    /**
     * Connects with the PipelineInitializer codec. The flatMap stores the connection as a side
     * effect and emits a single true, which is all the connect subscriber waits for.
     */
    public Observable<Boolean> connect2(String host, int port) {
        return RxNetty.createTcpClient(host, port, new PipelineInitializer())
                .connect()
                .flatMap(new Func1<ObservableConnection<ByteBuf, ByteBuf>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ObservableConnection<ByteBuf, ByteBuf> byteBufByteBufObservableConnection) {
                        return handleConnection(byteBufByteBufObservableConnection);
                    }

                    public Observable<Boolean> handleConnection(ObservableConnection<ByteBuf, ByteBuf> byteBufByteBufObservableConnection) {

                        // Assigned before true is emitted, so handleConnected already sees the new
                        // connection when it reads the input.
                        connection = byteBufByteBufObservableConnection;

                        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                handleSubscribe(subscriber);
                            }

                            public void handleSubscribe(Subscriber<? super Boolean> subscriber) {
                                // Emits true without calling onCompleted, so the connect
                                // subscriber's onCompleted is not reached through this path.
                                subscriber.onNext(true);
                            }
                        });
                    }
                });
    }

    public Observable<ByteBuf> getInput() {
        return connection != null ? connection.getInput() : null;
    }

    public Observable<Void> send(String message) {
        // String.getBytes uses the platform default charset, which is UTF-8 on Android and matches
        // the UTF-8 decoding of received data.
        return connection != null ? connection.writeBytesAndFlush(message.getBytes()) : null;
    }

    // 通知栏
    private void showForegroundNotification() {
        PackageManager pm = getPackageManager();
        String appname = (String) pm.getApplicationLabel(getApplicationInfo());
        //开始创建通知栏
        String contentTitle = appname;  //title
        // An ongoing notification titled with the app label; tapping it opens the app's launch
        // activity.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(this.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        //the Intent to be launched by the notification
        Intent msgIntent = getPackageManager().getLaunchIntentForPackage(this.getApplicationInfo().packageName);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 208 and updates its extras
        // when the notification is shown again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 208, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setTicker("正在运行");
        mBuilder.setContentText("正在运行");
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(208, notification);//show the notification
        // Uses the same id as notify, so both calls refer to one notification, and the service is
        // kept in the foreground while it runs.
        startForeground(208, notification);    //service:keep in forgound
    }
}
