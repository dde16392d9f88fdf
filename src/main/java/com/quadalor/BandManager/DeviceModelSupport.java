/*
 * Maps account device model codes to model keys through one shared DeviceModelMap, and passes
 * unknown values through unchanged.
 */
package com.quadalor.BandManager;

/**
 * 小米账号设备型号代码（如 "o66"）到型号键（如 "miband10"）的换算，数据在 DeviceModelMap。
 * 型号键与 DeviceType 的 model 一致。
 */
public final class DeviceModelSupport {

    private static final DeviceModelMap MODELS = new DeviceModelMap();

    private DeviceModelSupport() {
    }

    /** 查不到的代码原样返回，因此已是型号键的值不变。 */
    public static String toModelKey(String model) {
        String key = model != null ? MODELS.get(model) : null;
        return key != null ? key : model;
    }

    /** 型号代码或型号键在表中即为支持。 */
    public static boolean isSupported(String model) {
        // Both sides of the table are checked, so a code and the key it maps to both count as
        // supported.
        return model != null && (MODELS.containsKey(model) || MODELS.containsValue(model));
    }
}
