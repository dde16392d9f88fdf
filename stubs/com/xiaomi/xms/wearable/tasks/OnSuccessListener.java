package com.xiaomi.xms.wearable.tasks;

/**
 * Stands in for the Xiaomi wearable SDK's OnSuccessListener (no registry serves that SDK): told
 * the result of a task that succeeded.
 */
public interface OnSuccessListener {
    void onSuccess(Object result);
}
