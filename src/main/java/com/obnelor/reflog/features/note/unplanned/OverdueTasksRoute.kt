/*
 * Navigation route for the overdue tasks screen, giving its name, its type, its title and the
 * UnplannedTasksFragment to show, and making itself Parcelable through the CREATOR companion. It
 * holds no state of its own.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.routes.Route

class OverdueTasksRoute() : Route(), UnplannedRouteInfo {

    /**
     * Nothing is read from the parcel, in step with writeToParcel, which writes only what Route
     * writes.
     */
    constructor(parcel: Parcel) : this()

    override val name: String
        get() = "unfinished tasks"

    override val type: UnplannedType
        get() = UnplannedType.OVERDUE_TASKS

    override fun createFragment(): UnplannedTasksFragment {
        return UnplannedTasksFragment()
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.overdue_tasks_title)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<OverdueTasksRoute> {
        override fun createFromParcel(parcel: Parcel): OverdueTasksRoute {
            return OverdueTasksRoute(parcel)
        }

        override fun newArray(size: Int): Array<OverdueTasksRoute?> {
            return arrayOfNulls(size)
        }
    }
}
