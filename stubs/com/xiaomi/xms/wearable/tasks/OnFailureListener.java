package com.xiaomi.xms.wearable.tasks;

/**
 * Stands in for the Xiaomi wearable SDK's OnFailureListener (no registry serves that SDK): told
 * the exception of a task that failed.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
