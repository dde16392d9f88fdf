/*
 * Wraps one success or failure listener together with the executor that runs it, and is the unit
 * TaskImpl stores and notifies. notifyCompletion checks the task's outcome and, when it matches
 * this holder's kind, passes a TaskRunnable to the executor. That runnable calls the listener
 * while holding this holder's lock.
 */
package app.tasks;

import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.concurrent.Executor;

public final class ListenerHolder {
    /**
     * 0 marks a failure listener and 1 a success listener; notifyCompletion treats every value
     * other than 0 as success.
     */
    public final int kind;
    public final Object lock;
    public final Executor executor;
    public final Object listener;

    public ListenerHolder(Executor executor, OnFailureListener onFailureListener) {
        this.kind = 0;
        this.lock = new Object();
        this.listener = onFailureListener;
        this.executor = executor;
    }

    public ListenerHolder(Executor executor, OnSuccessListener onSuccessListener) {
        this.kind = 1;
        this.lock = new Object();
        this.listener = onSuccessListener;
        this.executor = executor;
    }

    public final void notifyCompletion(TaskImpl taskImpl) {
        switch (this.kind) {
            case 0:
                // The TaskRunnable kind matches this holder's kind: 0 calls onFailure and 1 calls
                // onSuccess, and each runs only for the outcome it handles.
                if (!taskImpl.isSuccessful()) {
                    this.executor.execute(new TaskRunnable(0, this, taskImpl));
                    return;
                }
                return;
            default:
                if (taskImpl.isSuccessful()) {
                    this.executor.execute(new TaskRunnable(1, this, taskImpl));
                    return;
                }
        }
    }
}
