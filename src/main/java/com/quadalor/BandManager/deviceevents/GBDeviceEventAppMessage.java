/*
 * Carries an app installation status and message for the band, and sends them as a local broadcast
 * through BroadcastQueue.
 */
package com.quadalor.BandManager.deviceevents;

import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastQueue;

/**
 * 手环应用的安装状态事件，以本地广播 device_app_changed（device_app_action_type 1）发出：
 * app_status 为 Status 的序号，app_msg 为说明。
 */
public final class GBDeviceEventAppMessage {

    public static final String ACTION_DEVICE_APP_CHANGED = "com.quadalor.BandManager.gbdevice.action.device_app_changed";

    /** 序号即 app_status：1 完成，2 开始，3 手环安装失败，4 传输失败。 */
    public enum Status {
        UNKNOWN,
        SUCCESS,
        STARTED,
        INSTALL_FAILED,
        TRANSFER_FAILED
    }

    public final Status status;
    public final String message;

    public GBDeviceEventAppMessage(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public void send(Context context) {
        Intent intent = new Intent(ACTION_DEVICE_APP_CHANGED);
        intent.putExtra("device_app_action_type", 1);
        // The ordinal is what gets sent, so receivers depend on the constant order: reordering or
        // inserting Status values changes the numbers they see.
        intent.putExtra("app_status", status.ordinal());
        intent.putExtra("app_msg", message);
        // Posting goes through the BroadcastQueue instance for this context.
        BroadcastQueue.getInstance(context).sendBroadcast(intent);
    }
}
