package com.xiaomi.xms.wearable;

import android.os.Parcel;

/**
 * Stands in for the Xiaomi wearable SDK's Status (no registry serves that SDK), with only the
 * Parcel constructor that parcel.ParcelCreator calls. The SDK's parcel layout is not known here,
 * so nothing is read from the parcel.
 */
public class Status {
    public Status(Parcel parcel) {
    }
}
