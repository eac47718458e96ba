/*
 * A Parcelable holder for one Boolean flag that travels with the repeating-task route.
 */
package com.obnelor.reflog.features.task.repeating.details

import android.os.Parcel
import android.os.Parcelable

data class RepeatingTaskExtra(
    val setBookmarkImportedResult: Boolean
) : Parcelable {
    /**
     * Reads back the single byte written below; any nonzero byte becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored as a byte, 1 or 0, since the constructor reads exactly one byte.
        parcel.writeByte(if (setBookmarkImportedResult) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RepeatingTaskExtra> {
        override fun createFromParcel(parcel: Parcel): RepeatingTaskExtra {
            return RepeatingTaskExtra(parcel)
        }

        override fun newArray(size: Int): Array<RepeatingTaskExtra?> {
            return arrayOfNulls(size)
        }
    }
}
