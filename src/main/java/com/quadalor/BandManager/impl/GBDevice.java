/*
 * Holds one band's identity and connection state, and broadcasts a copy of it each time
 * sendDeviceUpdate is called. It travels in intents as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and both encode the type by constant name and the
 * state by ordinal.
 */
package com.quadalor.BandManager.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import broadcast.BroadcastQueue;

import com.quadalor.BandManager.device.DeviceType;

import parcel.ParcelCreator;

/**
 * 手环设备：地址、名称、型号与连接状态。状态每次改变都由 sendDeviceUpdate 以本地广播
 * device_changed 发出（附带 "device" 与 "EXTRA_UPDATE_SUBJECT"）。
 */
public final class GBDevice implements Parcelable {

    public static final String ACTION_DEVICE_CHANGED = "com.quadalor.BandManager.gbdevice.action.device_changed";

    /** Parcel 的读取由 ParcelCreator 的 GBDevice 类别（5）完成。 */
    public static final Parcelable.Creator<Object> CREATOR = new ParcelCreator(5);

    /**
     * 连接状态。接收方按序号对应连接状态（BandEventReceiver）：0 未连接，4 连接中，5 已连接，
     * 9 已初始化，因此常量的顺序不可改变。
     */
    public enum State {
        NOT_CONNECTED,
        WAITING_FOR_RECONNECT,
        WAITING_FOR_SCAN,
        SCANNED,
        CONNECTING,
        CONNECTED,
        INITIALIZING,
        AUTHENTICATION_REQUIRED,
        AUTHENTICATING,
        INITIALIZED
    }

    /** 随 device_changed 广播的更新主题（"EXTRA_UPDATE_SUBJECT"）。 */
    public enum DeviceUpdateSubject {
        CONNECTION_STATE
    }

    public final String address;
    public final String name;
    public final DeviceType deviceType;
    /**
     * New devices start disconnected. pendingState is not written to the parcel, so a copy read
     * back from a broadcast has it null.
     */
    public State state = State.NOT_CONNECTED;
    /** A state that a handler asked for and the device has not reached yet; null when none. */
    public State pendingState;

    public GBDevice(String address, String name, DeviceType deviceType) {
        this.address = address;
        this.name = name;
        this.deviceType = deviceType;
    }

    public GBDevice(Parcel in) {
        this.address = in.readString();
        this.name = in.readString();
        // valueOf throws IllegalArgumentException when the name that was sent is not a constant of
        // DeviceType.
        this.deviceType = DeviceType.valueOf(in.readString());
        // The ordinal indexes values(), so a number outside the range throws
        // ArrayIndexOutOfBoundsException.
        this.state = State.values()[in.readInt()];
    }

    /** CONNECTED 及其后的状态（认证中、已初始化）都算已连接。 */
    public boolean isConnected() {
        // For example, INITIALIZING has ordinal 6, which is at least CONNECTED's 5, so it counts
        // as connected; SCANNED, at 3, does not.
        return state.ordinal() >= State.CONNECTED.ordinal();
    }

    /** Drops the pending state. */
    public void resetState() {
        pendingState = null;
    }

    public boolean isInitialized() {
        return state == State.INITIALIZED;
    }

    /**
     * 发出 device_changed。广播带的是此刻的副本，接收方读到的是发送时的状态，即使设备随后又变了。
     */
    public void sendDeviceUpdate(Context context) {
        // The snapshot copies address, name, type and state, but leaves pendingState null.
        GBDevice snapshot = new GBDevice(address, name, deviceType);
        snapshot.state = state;
        Intent intent = new Intent(ACTION_DEVICE_CHANGED);
        intent.putExtra("device", snapshot);
        intent.putExtra("EXTRA_UPDATE_SUBJECT", DeviceUpdateSubject.CONNECTION_STATE);
        BroadcastQueue.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
        dest.writeString(deviceType.name());
        dest.writeInt(state.ordinal());
    }

    @Override
    public String toString() {
        return "GBDevice{" + name + ", " + address + ", " + deviceType + ", " + state + "}";
    }
}
