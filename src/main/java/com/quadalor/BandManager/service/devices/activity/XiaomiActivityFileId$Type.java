/*
 * Maps the integer type code of an activity file id to an enum constant, using UNKNOWN as the
 * fallback.
 */
package com.quadalor.BandManager.service.devices.activity;

public enum XiaomiActivityFileId$Type {
    UNKNOWN(-1),
    ACTIVITY(0),
    SPORTS(1);

    public final int code;

    XiaomiActivityFileId$Type(int code) {
        this.code = code;
    }

    /**
     * Linear scan. Codes 0 and 1 match a constant, and any other value returns UNKNOWN.
     */
    public static XiaomiActivityFileId$Type fromCode(int code) {
        for (XiaomiActivityFileId$Type type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

}
