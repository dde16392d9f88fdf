/*
 * Holds one account device with two mutable flags, and flattens it into a Parcel by hand. The
 * private Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.quadalor.xiaomi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小米账号下的一台设备：名称、型号代码（如 "o66"）与连接信息，以及页面上的“已连接”“受支持”标记。
 * 可放入 Intent（TARGET_DEVICE）。
 */
public final class DeviceInfo implements Parcelable {
    /**
     * Android looks this field up by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private final String name;
    private final String model;
    private final DeviceDetail deviceDetail;
    /**
     * The public constructor leaves both flags false; callers set them afterwards.
     */
    private boolean isConnected;
    private boolean supported;

    public DeviceInfo(String name, String model, DeviceDetail deviceDetail) {
        this.name = name;
        this.model = model;
        this.deviceDetail = deviceDetail;
    }

    private DeviceInfo(Parcel in) {
        name = in.readString();
        model = in.readString();
        // A leading int marks whether the detail was present: 0 yields null, and any other value
        // reads the MAC and then the token.
        deviceDetail = in.readInt() != 0 ? new DeviceDetail(in.readString(), in.readString()) : null;
        isConnected = in.readInt() != 0;
        supported = in.readInt() != 0;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public DeviceDetail getDeviceDetail() {
        return deviceDetail;
    }

    public boolean getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean getSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(model);
        // Writing 1 or 0 first tells the reader whether a MAC and a token follow.
        dest.writeInt(deviceDetail != null ? 1 : 0);
        if (deviceDetail != null) {
            dest.writeString(deviceDetail.getMac());
            dest.writeString(deviceDetail.getToken());
        }
        dest.writeInt(isConnected ? 1 : 0);
        dest.writeInt(supported ? 1 : 0);
    }
}
