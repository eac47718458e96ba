/*
 * Describes a parcelable navigation route to a project's stats screen, carrying a project id and a
 * source string.
 */
package com.obnelor.reflog.features.statspage

import android.os.Parcel
import android.os.Parcelable

import com.obnelor.routes.Route

class ProjectStatsRoute(
    val projectId: String,
    val source: String
) : Route() {
    override fun isPersistent() = false
    override fun createFragment() = ProjectStatsFragment()

    /**
     * Reads values in the order writeToParcel writes them. A null projectId throws, while a null
     * source becomes "stats_page".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString() ?: "stats_page"
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(projectId)
        parcel.writeString(source)
    }

    /**
     * Android rebuilds the route through this CREATOR, which delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ProjectStatsRoute> {
        override fun createFromParcel(parcel: Parcel): ProjectStatsRoute {
            return ProjectStatsRoute(parcel)
        }

        override fun newArray(size: Int): Array<ProjectStatsRoute?> {
            return arrayOfNulls(size)
        }
    }
}
