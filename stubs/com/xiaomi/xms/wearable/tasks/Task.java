package com.xiaomi.xms.wearable.tasks;

import java.util.concurrent.Executor;

/**
 * Stands in for the Xiaomi wearable SDK's Task (no registry serves that SDK): the asynchronous
 * result type, with only the members that app.tasks.TaskImpl overrides.
 */
public abstract class Task {
    public abstract Task addOnFailureListener(Executor executor, OnFailureListener onFailureListener);

    public abstract Task addOnFailureListener(OnFailureListener onFailureListener);

    public abstract Task addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener);

    public abstract Task addOnSuccessListener(OnSuccessListener onSuccessListener);

    public abstract Object getResult();

    public abstract Object getResult(Class cls);

    public abstract Exception getException();

    public abstract boolean isCanceled();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();
}
