/*
 * Serializes the whole device list to one JSON string with Gson and reads it back; each save
 * replaces the stored value.
 */
package com.quadalor.xiaomi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存与读取小米账号的设备列表（名称、型号、MAC、授权码及其标记），存于 SharedPreferences
 * xiaomi_devices 的 device_list，JSON 格式。
 */
public final class DeviceListStorage {
    private static final Gson GSON = new Gson();
    /**
     * The TypeToken keeps the element type DeviceInfo, which erasure would otherwise lose, so Gson
     * builds DeviceInfo objects.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<DeviceInfo>>() {
    }.getType();

    private DeviceListStorage() {
    }

    /** 未保存过时为空列表；返回的列表可以修改。 */
    public static List<DeviceInfo> loadDeviceList(Context context) {
        String json = context.getSharedPreferences("xiaomi_devices", Context.MODE_PRIVATE)
                .getString("device_list", null);
        List<DeviceInfo> devices = json != null ? GSON.<List<DeviceInfo>>fromJson(json, LIST_TYPE) : null;
        return devices != null ? devices : new ArrayList<>();
    }

    public static void saveDeviceList(Context context, List<DeviceInfo> devices) {
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a load right after a save sees the new list.
        context.getSharedPreferences("xiaomi_devices", Context.MODE_PRIVATE)
                .edit()
                .putString("device_list", GSON.toJson(devices, LIST_TYPE))
                .apply();
    }
}
