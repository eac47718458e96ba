/*
 * Describes a router destination for configuring the unplanned tasks and notes widget. It holds an
 * item count and a show-title flag, which survive parceling through writeToParcel and the Parcel
 * constructor.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class UnplannedTasksNotesWidgetOptions(
        val itemCount: Int,
        val showTitle: Boolean
): RouterPath() {
    override fun createRouterFragment(): UnplannedTasksNotesWidgetOptionsFragment {
        return UnplannedTasksNotesWidgetOptionsFragment()
    }

    /**
     * Reads the fields in the order writeToParcel writes them, int then byte. Any nonzero byte
     * counts as true, so a showTitle of true is written as 1 and comes back as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(itemCount)
        parcel.writeByte((if (showTitle) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UnplannedTasksNotesWidgetOptions> {
        override fun createFromParcel(parcel: Parcel): UnplannedTasksNotesWidgetOptions {
            return UnplannedTasksNotesWidgetOptions(parcel)
        }

        override fun newArray(size: Int): Array<UnplannedTasksNotesWidgetOptions?> {
            return arrayOfNulls(size)
        }
    }
}
