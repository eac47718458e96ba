/*
 * Describes the route to one widget's timeline configuration screen: it is always enabled, asks to
 * be kept alive, builds a new TimelineWidgetConfigurationFragment each time, and passes through a
 * Parcel carrying the widget id.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute

class TimelineWidgetConfiguration(val widgetId: Int): BaseRoute() {

    override fun isEnabled(): Boolean = true

    /**
     * Rebuilds the route from a Parcel by reading the widget id back as an int.
     */
    constructor(parcel: Parcel): this(parcel.readInt())

    override fun createFragment(): TimelineWidgetConfigurationFragment {
        return TimelineWidgetConfigurationFragment()
    }

    /**
     * Returning true asks the router to keep this screen alive.
     */
    override fun isPersistent(): Boolean {
        return true
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(widgetId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses CREATOR to recreate these routes from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TimelineWidgetConfiguration> {
        override fun createFromParcel(parcel: Parcel): TimelineWidgetConfiguration {
            return TimelineWidgetConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<TimelineWidgetConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
