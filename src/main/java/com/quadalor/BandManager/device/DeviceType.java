/*
 * Enumerates the supported band and watch models, each built from a model key, a display label and
 * any number of Bluetooth advertising names. fromName scans the prefixes of every constant except
 * UNKNOWN to identify a device by its name, and getDescriptor exposes the model key used
 * elsewhere.
 */
package com.quadalor.BandManager.device;

import java.util.Locale;

/**
 * 支持的手环与手表型号。每个型号有显示名称 label、蓝牙广播名前缀，以及型号描述（getDescriptor），
 * 其 model 是安装包文件名、服务器路径与 DeviceModelSupport 所用的型号键（如 "miband10"）。
 */
public enum DeviceType {
    UNKNOWN("unknown", "未知设备"),
    MIBAND8PRO("miband8pro", "小米手环8 Pro", "Xiaomi Smart Band 8 Pro"),
    MIBAND9("miband9", "小米手环9", "Xiaomi Smart Band 9"),
    MIBAND9PRO("miband9pro", "小米手环9 Pro", "Xiaomi Smart Band 9 Pro"),
    MIBAND10("miband10", "小米手环10", "Xiaomi Smart Band 10"),
    MIBAND10PRO("miband10pro", "小米手环10 Pro", "Xiaomi Smart Band 10 Pro"),
    REDMIWATCH5("redmiwatch5", "Redmi Watch 5", "Redmi Watch 5"),
    REDMIWATCH6("redmiwatch6", "Redmi Watch 6", "Redmi Watch 6"),
    MIWATCHS3("miwatchs3", "小米Watch S3", "Xiaomi Watch S3"),
    MIWATCHS4("miwatchs4", "小米Watch S4", "Xiaomi Watch S4"),
    MIWATCHS5("miwatchs5", "小米Watch S5", "Xiaomi Watch S5");

    /** 型号描述：型号键。 */
    public static final class Descriptor {
        public final String model;

        Descriptor(String model) {
            this.model = model;
        }

        public String getModel() {
            return model;
        }
    }

    public final String label;
    private final Descriptor descriptor;
    private final String[] namePrefixes;

    /**
     * The label is appended as the last prefix, so a device can also be matched by its display
     * name; UNKNOWN, given no Bluetooth names, gets only its label.
     */
    DeviceType(String model, String label, String... bluetoothNames) {
        this.descriptor = new Descriptor(model);
        this.label = label;
        this.namePrefixes = new String[bluetoothNames.length + 1];
        System.arraycopy(bluetoothNames, 0, namePrefixes, 0, bluetoothNames.length);
        namePrefixes[bluetoothNames.length] = label;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    /**
     * 按蓝牙名称（或显示名称）找型号，忽略大小写，取最长的匹配前缀，例如 "Xiaomi Smart Band 10 Pro 1A2B"
     * 是 MIBAND10PRO 而不是 MIBAND10。空名称或无匹配时为 UNKNOWN。
     */
    public static DeviceType fromName(String name) {
        DeviceType found = UNKNOWN;
        if (name == null) {
            return found;
        }
        // Trimming and lower-casing with Locale.ROOT makes the match ignore surrounding spaces and
        // the phone's language setting.
        String lower = name.trim().toLowerCase(Locale.ROOT);
        int longest = 0;
        for (DeviceType type : values()) {
            if (type == UNKNOWN) {
                continue;
            }
            for (String prefix : type.namePrefixes) {
                String p = prefix.toLowerCase(Locale.ROOT);
                // A longer prefix replaces a shorter one, and the strict greater-than keeps the
                // earlier constant on a tie. A name matching both MIBAND10's 20-character prefix
                // and MIBAND10PRO's 24-character prefix ends as MIBAND10PRO. An empty name matches
                // nothing and stays UNKNOWN.
                if (p.length() > longest && lower.startsWith(p)) {
                    found = type;
                    longest = p.length();
                }
            }
        }
        return found;
    }
}
