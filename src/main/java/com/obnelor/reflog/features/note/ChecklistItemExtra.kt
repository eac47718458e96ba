/*
 * Wraps a checklist item id and its owning note id as a Parcelable, and writeToParcel and the
 * Parcel constructor must keep the same field order: id, then noteId.
 */
package com.obnelor.reflog.features.note

import android.os.Parcel
import android.os.Parcelable

data class ChecklistItemExtra(val id: String, val noteId: String): Parcelable {
    /**
     * Reads the strings back in the order writeToParcel wrote them, and the !! makes this throw if
     * either value comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(noteId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChecklistItemExtra> {
        override fun createFromParcel(parcel: Parcel): ChecklistItemExtra {
            return ChecklistItemExtra(parcel)
        }

        override fun newArray(size: Int): Array<ChecklistItemExtra?> {
            return arrayOfNulls(size)
        }
    }
}
