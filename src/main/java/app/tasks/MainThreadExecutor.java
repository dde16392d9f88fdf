/*
 * Runs each submitted Runnable later on the main thread by posting it to a Handler on the main
 * Looper, even when execute is called from the main thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
