package com.obnelor.reflog.features.timeline.configuration

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route as Router

/**
 * Unlike the widget route, this route keeps mode across parcelling.
 */
class TimelineConfigurationRoute(val mode: Int = 0): Router() {

    companion object CREATOR : Parcelable.Creator<TimelineConfigurationRoute> {
        override fun createFromParcel(parcel: Parcel): TimelineConfigurationRoute {
            return TimelineConfigurationRoute(parcel)
        }

        override fun newArray(size: Int): Array<TimelineConfigurationRoute?> {
            return arrayOfNulls(size)
        }
    }

    override fun createFragment(): TimelineConfigurationFragment {
        return TimelineConfigurationFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Write order must match the Parcel constructor: base state first, then mode.
        parcel.writeInt(mode)
    }

    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun describeContents(): Int {
        return 0
    }
}
