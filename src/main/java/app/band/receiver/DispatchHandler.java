/*
 * Dispatches messages in one of three ways, fixed by the constructor used and recorded in mode,
 * with payload holding that mode's state. Mode 1 relays dialog button clicks and dismiss requests,
 * mode 2 drains a shared broadcast queue through LocalBroadcastManager, and mode 0 looks up the
 * entry activity through a weak reference.
 */
package app.band.receiver;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import broadcast.BroadcastQueue;

import com.quadalor.mikun.MainEntryActivity;

import java.lang.ref.WeakReference;

public final class DispatchHandler extends Handler {
    public final int mode;
    /**
     * Mode 0 stores a WeakReference to the activity and mode 2 stores the BroadcastQueue. Mode 1
     * leaves it null, so a caller must set a WeakReference to the dialog before any button message
     * arrives.
     */
    public Object payload;

    // mode 0: holds a weak reference to the entry activity
    public DispatchHandler(MainEntryActivity activity) {
        super(Looper.getMainLooper());
        this.mode = 0;
        this.payload = new WeakReference<>(activity);
    }

    // mode 1: dialog button click dispatch and dismiss requests
    public DispatchHandler() {
        // The implicit no-argument Handler constructor binds to the calling thread's looper and
        // throws if that thread has none.
        this.mode = 1;
    }

    // mode 2: drains the pending broadcast queue
    public DispatchHandler(BroadcastQueue queue, Looper looper) {
        super(looper);
        this.mode = 2;
        this.payload = queue;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (mode) {
            case 0: {
                MainEntryActivity entryActivity = (MainEntryActivity)
                        ((WeakReference<?>) payload).get();
                if (entryActivity != null) {
                    entryActivity.isFinishing();
                }
                break;
            }
            case 1: {
                int msg = message.what;
                // -1, -2 and -3 are the DialogInterface positive, negative and neutral button ids.
                // The listener travels in obj and receives the dialog from the weak reference,
                // which is null once the dialog has been collected.
                if (msg == -2 || msg == -1 || msg == -3) {
                    android.content.DialogInterface.OnClickListener listener =
                            (android.content.DialogInterface.OnClickListener) message.obj;
                    WeakReference<?> dialogRef = (WeakReference<?>) payload;
                    listener.onClick((android.content.DialogInterface) dialogRef.get(), message.what);
                } else if (msg == 1) {
                    ((android.content.DialogInterface) message.obj).dismiss();
                }
                break;
            }
            case 2: {
                if (message.what != 1) {
                    super.handleMessage(message);
                    break;
                }
                BroadcastQueue queue = (BroadcastQueue) payload;
                // The queue is copied and cleared under its lock, then delivered outside it so
                // other threads can keep enqueuing. The loop repeats until a pass finds the queue
                // empty, so intents queued during delivery go out while handling the same message.
                while (true) {
                    int pendingCount;
                    Intent[] dispatched;
                    synchronized (queue.lock) {
                        pendingCount = queue.pending.size();
                        if (pendingCount <= 0) {
                            return;
                        }
                        dispatched = new Intent[pendingCount];
                        queue.pending.toArray(dispatched);
                        queue.pending.clear();
                    }
                    for (int bi = 0; bi < pendingCount; bi++) {
                        // LocalBroadcastManager delivers each one at once to the receivers
                        // registered at that moment.
                        LocalBroadcastManager.getInstance(queue.context).sendBroadcastSync(dispatched[bi]);
                    }
                }
            }
        }
    }
}
