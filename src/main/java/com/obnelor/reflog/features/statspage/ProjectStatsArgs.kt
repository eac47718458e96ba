/*
 * Packages a project id and a source tag as a navigation route that builds a ProjectStatsFragment
 * and disallows going back. The route is written to and read back from a Parcel through the nested
 * creator.
 */
package com.obnelor.reflog.features.statspage

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class ProjectStatsArgs(val projectId: String, val source: String) : RouterPath() {
    /**
     * Reads fields in the same order writeToParcel writes them; a null projectId throws, while a
     * null source falls back to "stats_page".
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString() ?: "stats_page")

    override fun allowsBack(): Boolean {
        return false
    }

    override fun createRouterFragment(): ProjectStatsFragment {
        return ProjectStatsFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(projectId)
        parcel.writeString(source)
    }

    companion object {
        @JvmField
        val CREATOR = RouteCreator()
    }

    class RouteCreator: Parcelable.Creator<ProjectStatsArgs> {
        override fun createFromParcel(parcel: Parcel): ProjectStatsArgs {
            return ProjectStatsArgs(parcel)
        }

        override fun newArray(size: Int): Array<ProjectStatsArgs?> {
            return arrayOfNulls(size)
        }
    }

}
