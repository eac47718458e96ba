/*
 * Route that opens the timeline widget configuration screen for one widget id. The screen shows a
 * title and can be cancelled, and the route is saved and restored through a Parcel.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute

class WidgetHost(
        val widgetId: Int) : BaseRoute() {

    /**
     * Rebuilds the route by reading the widget id as the first int in the parcel.
     */
    constructor(parcel: Parcel): this(parcel.readInt())

    fun isShowsTitle(): Boolean {
        return true
    }

    override fun createFragment(): TimelineWidgetConfigurationFragment {
        return TimelineWidgetConfigurationFragment()
    }

    override fun allowsBack(): Boolean {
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
     * The companion must be named CREATOR to meet Android's Parcelable contract, so the framework
     * can rebuild a WidgetHost through the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<WidgetHost> {
        override fun createFromParcel(parcel: Parcel): WidgetHost {
            return WidgetHost(parcel)
        }

        override fun newArray(size: Int): Array<WidgetHost?> {
            return arrayOfNulls(size)
        }
    }
}
