/*
 * Describes the date and time settings screen as a router path that builds a new
 * DateTimeSettingsFragment on each call and carries no data, so its parcel form is empty.
 */
package com.obnelor.reflog.features.settings.date

import android.os.Parcel
import android.os.Parcelable

import com.obnelor.routes.RouterPath

/** The date and time settings screen (the settings link "date"). */
class DateSettingsRoute(): RouterPath() {
    override fun createRouterFragment(): DateTimeSettingsFragment {
        return DateTimeSettingsFragment()
    }

    /**
     * Reads nothing from the parcel, so a restored route is the same as a newly built one.
     */
    constructor(parcel: Parcel) : this()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DateSettingsRoute> {
            override fun createFromParcel(parcel: Parcel): DateSettingsRoute {
                return DateSettingsRoute(parcel)
            }

            override fun newArray(size: Int): Array<DateSettingsRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
