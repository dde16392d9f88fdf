/*
 * A single Runnable type whose run picks a job by kind. The jobs are: giving a task's failure or
 * success to a listener, running a remote call and reporting its exception, passing a typeface to
 * a font callback, handing an object to a consumer, following a swipe-dismiss settle, running a
 * task under an optional network ban, finishing a draw-listener step, and draining a pending task
 * queue. Target and payload hold the two objects each kind needs, and their roles change per kind.
 * The constructors differ in argument order, so they must be matched to the kind.
 */
package app.tasks;

import androidx.core.provider.FontsContractCompat;

import app.fontrequest.FontRequestHolder;
import app.report.CompatWrapper;

import app.preload.PreloadManager;

import app.viewcompat.ViewCompatHelper;

import app.executor.ThrowingTaskRunner;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import app.draw.DrawListener;

import app.queue.PendingTaskQueue;

import app.dispatch.TaskDispatcher;

import app.consumer.ResultConsumer;

import com.bumptech.glide.util.Util;

import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.WeakHashMap;

import kotlin.coroutines.EmptyCoroutineContext;

public final class TaskRunnable implements Runnable {
    /**
     * ListenerHolder creates kinds 0 and 1, and the SwipeDismissBehavior constructor creates kind
     * 5; every value above 7 falls into the queue-draining default.
     */
    public final int kind;
    public final Object target;
    /**
     * This is not final because the default kind replaces it with each next queued task.
     */
    public Object payload;

    public TaskRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    // The work done depends on kind; target and payload hold the objects it acts on
    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // The holder's lock is held while the listener runs, so two callbacks from the
                // same holder never overlap.
                synchronized (((ListenerHolder) obj2).lock) {
                    OnFailureListener onFailureListener = (OnFailureListener) ((ListenerHolder) obj2).listener;
                    if (onFailureListener != null) {
                        onFailureListener.onFailure(((TaskImpl) obj).getException());
                    }
                }
                return;
            case 1:
                synchronized (((ListenerHolder) obj2).lock) {
                    OnSuccessListener onSuccessListener = (OnSuccessListener) ((ListenerHolder) obj2).listener;
                    if (onSuccessListener != null) {
                        // getResult throws if the task has an exception, but ListenerHolder
                        // schedules this kind only after isSuccessful returned true.
                        onSuccessListener.onSuccess(((TaskImpl) obj).getResult());
                    }
                }
                return;
            case 2:
                try {
                    ((RemoteCallTask) obj).run();
                    return;
                } catch (Exception e) {
                    ((CompatWrapper) obj2).report(e);
                    return;
                }
            case 3:
                FontsContractCompat.FontRequestCallback fontCallback = ((FontRequestHolder) obj).callback;
                // A null callback drops the typeface without any call.
                if (fontCallback != null) {
                    fontCallback.onTypefaceRetrieved((Typeface) obj2);
                    return;
                }
                return;
            case 4:
                ((ResultConsumer) obj).accept(obj2);
                return;
            case 5:
                // Posts itself again on the view's next animation frame while the drag helper
                // keeps settling. It stops once settling ends or there is no helper.
                // (The behaviour's drag helper is not public; the behaviour settles the view
                // itself, and this follows its public drag state.)
                if (((SwipeDismissBehavior) obj2).getDragState() == SwipeDismissBehavior.STATE_SETTLING) {
                    WeakHashMap weakHashMap = ViewCompatHelper.viewMap;
                    ((View) obj).postOnAnimation(this);
                    return;
                }
                return;
            case 6:
                ThrowingTaskRunner throwingTaskRunner = (ThrowingTaskRunner) obj2;
                // With preventNetwork set, StrictMode kills the thread on any network access, and
                // the policy stays on this worker thread after the task ends.
                if (throwingTaskRunner.preventNetwork) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    ((Runnable) obj).run();
                    return;
                } catch (Throwable th) {
                    // A throwable from the task is logged at error level when the tag allows it
                    // and otherwise dropped, and it is never rethrown.
                    throwingTaskRunner.throwableStrategy.getClass();
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", th);
                        return;
                    }
                    return;
                }
            case 7:
                PreloadManager preloadManager = PreloadManager.getInstance();
                // This must run on the main thread; assertMainThread throws otherwise.
                Util.assertMainThread();
                preloadManager.enabled.set(true);
                ((DrawListener) obj2).state.done = true;
                ((DrawListener) obj2).view.getViewTreeObserver().removeOnDrawListener((DrawListener) obj);
                ((DrawListener) obj2).state.pending.clear();
                return;
            default:
                // Runs at most 16 queued tasks, then hands this worker back to the dispatcher
                int i2 = 0;
                PendingTaskQueue pendingTaskQueue;
                do {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th2) {
                        // A failing task goes to the coroutine exception handler, so one exception
                        // does not stop the drain.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th2);
                    }
                    pendingTaskQueue = (PendingTaskQueue) obj2;
                    Runnable next = pendingTaskQueue.nextTask();
                    if (next == null) {
                        // An empty queue ends the loop, and this worker returns without being
                        // dispatched again.
                        return;
                    }
                    this.payload = next;
                    i2++;
                } while (i2 < 16);
                TaskDispatcher taskDispatcher = pendingTaskQueue.dispatcher;
                taskDispatcher.getClass();
                // Dispatching this runnable again, with the already-fetched task as payload, lets
                // other work on the dispatcher run between batches.
                taskDispatcher.dispatch(pendingTaskQueue, this);
                return;
        }
    }

    /**
     * This takes payload before target, the reverse of the three-argument constructor; the boolean
     * is not stored.
     */
    public TaskRunnable(Object obj, Object obj2, int i, boolean z) {
        this.kind = i;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * Always kind 5: the behavior is the target whose drag state is polled, and the view is the
     * payload that re-posts the runnable.
     */
    public TaskRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean z) {
        this.kind = 5;
        this.target = swipeDismissBehavior;
        this.payload = view;
    }
}
