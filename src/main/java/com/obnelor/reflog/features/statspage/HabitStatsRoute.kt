/*
 * Describes a navigation destination for one repeating task's habit stats. It carries the task id
 * and a source label through a Parcel so the route can be rebuilt, opens a HabitStatsFragment, and
 * reports allowsBack as false.
 */
package com.obnelor.reflog.features.statspage

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class HabitStatsRoute(val repeatingTaskId: String, val source: String) : RouterPath() {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<HabitStatsRoute> {
            override fun createFromParcel(parcel: Parcel) = HabitStatsRoute(parcel)
            override fun newArray(size: Int) = arrayOfNulls<HabitStatsRoute>(size)
        }
    }

    /**
     * Reads the id and then the source. A null source becomes "stats_page", while a null id throws
     * from the !! operator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString() ?: "stats_page"
    )

    override fun describeContents(): Int = 0
    override fun allowsBack(): Boolean = false

    override fun createRouterFragment(): HabitStatsFragment = HabitStatsFragment()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(repeatingTaskId)
        dest.writeString(source)
    }
}
