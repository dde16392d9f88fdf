package app.coroutines;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/**
 * Stands in for kotlinx.coroutines' handleCoroutineException under the name app.tasks.TaskRunnable
 * uses; the library does the work.
 */
public final class CoroutineExceptionsKt {
    public static void handleException(CoroutineContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }
}
