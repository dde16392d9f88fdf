package app.consumer;

/**
 * Stands in for the result consumer that app.tasks.TaskRunnable hands a value to.
 */
public interface ResultConsumer {
    void accept(Object value);
}
