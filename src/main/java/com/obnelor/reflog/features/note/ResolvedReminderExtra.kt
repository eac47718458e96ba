/*
 * Parcelable value holding a reminder id, an optional pattern and an absolute timestamp in
 * milliseconds. The parcel constructor reads the fields in the same order writeToParcel writes
 * them.
 */
package com.obnelor.reflog.features.note

import android.os.Parcel
import android.os.Parcelable

data class ResolvedReminderExtra(
    val id: String,
    val pattern: String?,
    val absTimestampMillis: Long
) : Parcelable {
    /**
     * The id is always written non-null, so the !! holds for parcels produced by writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pattern)
        parcel.writeLong(absTimestampMillis)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResolvedReminderExtra> {
        override fun createFromParcel(parcel: Parcel): ResolvedReminderExtra = ResolvedReminderExtra(parcel)
        override fun newArray(size: Int): Array<ResolvedReminderExtra?> = arrayOfNulls(size)
    }

}
