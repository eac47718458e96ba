/*
 * Navigation route that opens the timeline configuration fragment and carries an optional widget
 * id through parcelling, keeping a null id as null.
 */
package com.obnelor.reflog.features.timeline.configuration

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route as Router

class TimelineConfigurationWidgetRoute(val widgetId: Int? = null) : Router() {

    /**
     * This flag is not written to the parcel.
     */
    var hasChanges = false

    /**
     * Reads the id with readValue to match writeValue in writeToParcel, whose type tag lets a null
     * id survive the round trip.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(Int::class.java.classLoader) as Int?)

    companion object CREATOR : Parcelable.Creator<TimelineConfigurationWidgetRoute> {

        override fun createFromParcel(parcel: Parcel): TimelineConfigurationWidgetRoute {
            return TimelineConfigurationWidgetRoute(parcel)
        }

        override fun newArray(size: Int): Array<TimelineConfigurationWidgetRoute?> {
            return arrayOfNulls(size)
        }
    }

    override fun createFragment(): TimelineConfigurationFragment {
        return TimelineConfigurationFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeValue(widgetId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
