/*
 * Describes a navigation route to the calendar sync screen, carrying an entry point string that
 * survives parceling.
 */
package com.obnelor.reflog.features.calendar.sync

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class CalendarSyncRoute(val entryPoint: String = DEFAULT_ENTRY_POINT): RouterPath() {
    override fun createRouterFragment(): CalendarSyncFragment {
        return CalendarSyncFragment()
    }

    /**
     * A null string read back from the parcel falls back to DEFAULT_ENTRY_POINT, which is
     * "settings".
     */
    constructor(parcel: Parcel) : this((parcel.readString() ?: DEFAULT_ENTRY_POINT)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entryPoint)
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that Parcelable requires for
     * rebuilding routes.
     */
    companion object CREATOR : Parcelable.Creator<CalendarSyncRoute> {
        const val DEFAULT_ENTRY_POINT = "settings"

        override fun createFromParcel(parcel: Parcel): CalendarSyncRoute {
            return CalendarSyncRoute(parcel)
        }

        override fun newArray(size: Int): Array<CalendarSyncRoute?> {
            return arrayOfNulls(size = size)
        }
    }

}
