package com.obnelor.reflog.features.timeline.configuration

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route as Router

/**
 * Unlike the widget route, this route keeps mode across parcelling.
 */
class TimelineConfigurationRoute(val mode: Int = 0): Router() {

    /**
     * The option row to scroll to and flash when the screen opens: mode holds its view id (the
     * onboarding opens the screen on timelineConfigView); 0 asks for none.
     */
    val highlightViewId: Int?
        get() = mode.takeIf { it != 0 }

    /** Set once the highlight was shown, so it is shown once per route. Not parcelled. */
    var highlighted = false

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
