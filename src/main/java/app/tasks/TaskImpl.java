/*
 * Implements the wearable Task API as a one-shot result holder whose completion flag, result and
 * exception are all guarded by one lock. Listeners added before completion are queued, while
 * notifyListeners hands each one to its holder and then drops the list. Listeners added after
 * completion are notified at once. Each holder decides whether its callback applies and runs it on
 * its executor, which is the main-thread executor when none is given.
 */
package app.tasks;

import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;
import com.xiaomi.xms.wearable.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class TaskImpl extends Task {
    public final Object lock = new Object();
    /**
     * notifyListeners sets this to null, and addListener appends to it only while complete is
     * false.
     */
    public ArrayList listeners = new ArrayList();
    public boolean complete;
    public Object result;
    public Exception exception;

    @Override
    public final Task addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
        addListener(new ListenerHolder(executor, onFailureListener));
        return this;
    }

    @Override
    public final Task addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener) {
        addListener(new ListenerHolder(executor, onSuccessListener));
        return this;
    }

    @Override
    public final Object getResult() {
        Object obj;
        synchronized (this.lock) {
            if (this.exception != null) {
                // A stored exception is wrapped in RuntimeException; otherwise the current result
                // is returned, which is null if none was set.
                throw new RuntimeException(this.exception);
            }
            obj = this.result;
        }
        return obj;
    }

    @Override
    public final Task addOnFailureListener(OnFailureListener onFailureListener) {
        addListener(new ListenerHolder(ExecutorHolder.INSTANCE.mainExecutor, onFailureListener));
        return this;
    }

    @Override
    public final Task addOnSuccessListener(OnSuccessListener onSuccessListener) {
        addListener(new ListenerHolder(ExecutorHolder.INSTANCE.mainExecutor, onSuccessListener));
        return this;
    }

    @Override
    public final Object getResult(Class cls) {
        Object obj;
        synchronized (this.lock) {
            // An exception that is an instance of cls is rethrown unwrapped, so
            // getResult(IOException.class) with a stored IOException throws that IOException,
            // while any other stored exception is wrapped; a null exception matches no class.
            if (cls.isInstance(this.exception)) {
                throw sneakyThrow((Throwable) cls.cast(this.exception));
            }
            if (this.exception != null) {
                throw new RuntimeException(this.exception);
            }
            obj = this.result;
        }
        return obj;
    }

    public final void notifyListeners() {
        synchronized (this.lock) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                try {
                    ((ListenerHolder) it.next()).notifyCompletion(this);
                } catch (RuntimeException e) {
                    // RuntimeExceptions pass through unchanged and other exceptions are wrapped;
                    // either way iteration stops, the remaining holders are not notified and the
                    // list is not cleared.
                    throw e;
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
            this.listeners = null;
        }
    }

    public final void addListener(ListenerHolder listenerHolder) {
        boolean z;
        synchronized (this.lock) {
            synchronized (this.lock) {
                // Completion is read under the lock, so a listener is either queued before
                // notifyListeners runs or sees complete and is notified directly.
                z = this.complete;
            }
            if (!z) {
                this.listeners.add(listenerHolder);
            }
        }
        // Direct notification runs outside the lock on the caller's thread, but the callback
        // itself still goes through the holder's executor.
        if (z) {
            listenerHolder.notifyCompletion(this);
        }
    }

    @Override
    public final Exception getException() {
        Exception exc;
        synchronized (this.lock) {
            exc = this.exception;
        }
        return exc;
    }

    @Override
    public final boolean isCanceled() {
        // Cancellation is not supported, so this is always false.
        return false;
    }

    @Override
    public final boolean isComplete() {
        boolean z;
        synchronized (this.lock) {
            z = this.complete;
        }
        return z;
    }

    @Override
    public final boolean isSuccessful() {
        boolean z;
        synchronized (this.lock) {
            // Success means completed with no stored exception; an incomplete task is never
            // successful.
            z = this.complete && this.exception == null;
        }
        return z;
    }

    // Throws any throwable without declaring it as a checked exception
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable at run time, so the original exception is thrown;
        // the declared RuntimeException return only lets callers write throw.
        throw (T) thrown;
    }
}
