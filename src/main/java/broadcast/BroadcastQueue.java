package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.band.receiver.DispatchHandler;

import java.util.ArrayList;

/**
 * 应用内的本地广播队列。收发都交给 LocalBroadcastManager.getInstance，所以在这里注册的接收器和
 * 直接向 LocalBroadcastManager 注册的接收器听到的是同一条总线。sendBroadcast 可在任意线程调用：
 * 广播先排入 pending，再由主线程上的 DispatchHandler 依次同步投递。
 */
public final class BroadcastQueue {

    private static BroadcastQueue instance;

    public final Context context;

    /** 保护 pending。 */
    public final Object lock = new Object();

    /** 尚未投递的广播，按发送顺序。 */
    public final ArrayList<Intent> pending = new ArrayList<>();

    private final DispatchHandler handler;

    private BroadcastQueue(Context context) {
        this.context = context;
        this.handler = new DispatchHandler(this, Looper.getMainLooper());
    }

    public static synchronized BroadcastQueue getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastQueue(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        synchronized (lock) {
            pending.add(intent);
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
