/*
 * On create it starts a named HandlerThread, publishes that thread's id and stores itself in
 * JPushConfig.serviceHandle. On destroy it resets both before stopping the thread, so readers see
 * -1 and null once the service is gone.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;

import cn.jpush.android.JPushConfig;

/** 推送服务：在本进程运行，持有推送工作线程 */
public class PushService extends Service {
    /** 工作线程的 id；在它上面显示通知时另起线程 */
    public static long workerThreadId = -1L;
    private HandlerThread worker;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread("PushService");
        worker.start();
        workerThreadId = worker.getId();
        JPushConfig.serviceHandle = this;
    }

    @Override
    public void onDestroy() {
        JPushConfig.serviceHandle = null;
        workerThreadId = -1L;
        // quit stops the looper and drops pending messages; a later onCreate starts a fresh thread
        // with a new id.
        worker.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
