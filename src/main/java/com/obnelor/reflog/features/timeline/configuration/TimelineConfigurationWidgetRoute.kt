package com.obnelor.reflog.features.timeline.configuration

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route as Router

/**
 * A null widget id opens the configuration for the main timeline instead of a widget.
 */
class TimelineConfigurationWidgetRoute(val widgetId: Int? = null) : Router() {

    /**
     * This flag is not written to the parcel either.
     */
    var hasChanges = false

    // The widget id is not written to the parcel, so a restored route starts without one.
    constructor(parcel: Parcel) : this()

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
        // Only the base router state is written, which matches the Parcel constructor reading
        // nothing more.
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
