// Stand-in for the Cast SDK's obfuscated parcel writer (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class s_2 {
    private s_2() {
    }

    /** Writes a nullable parcelable: 0, or 1 followed by its body. */
    public static void c(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
