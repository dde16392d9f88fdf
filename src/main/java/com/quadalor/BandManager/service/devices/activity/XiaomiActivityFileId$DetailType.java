/*
 * Maps the integer detail-type code of an activity file id to an enum constant, using UNKNOWN as
 * the fallback.
 */
package com.quadalor.BandManager.service.devices.activity;

public enum XiaomiActivityFileId$DetailType {
    UNKNOWN(-1),
    DETAILS(0),
    SUMMARY(1),
    GPS_TRACK(2);

    public final int code;

    XiaomiActivityFileId$DetailType(int code) {
        this.code = code;
    }

    /**
     * Linear scan over the constants. An unlisted code such as 5 returns UNKNOWN, and so does -1.
     */
    public static XiaomiActivityFileId$DetailType fromCode(int code) {
        for (XiaomiActivityFileId$DetailType detailType : values()) {
            if (detailType.code == code) {
                return detailType;
            }
        }
        return UNKNOWN;
    }
}
