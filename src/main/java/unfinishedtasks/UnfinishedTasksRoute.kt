/*
 * A parcelable route with no fields: the router rebuilds it from a parcel and asks it for the
 * screen to show, which is a new UnfinishedTasksFragment on every call.
 */
package unfinishedtasks

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.features.note.unfinished.UnfinishedTasksFragment
import com.obnelor.routes.RouterPath

/**
 * The route to the unfinished tasks screen (move overdue tasks), opened from the timeline banner.
 */
class UnfinishedTasksRoute() : RouterPath() {

    /**
     * Nothing is read from the parcel because there is nothing to restore.
     */
    constructor(parcel: Parcel) : this()

    override fun createRouterFragment(): UnfinishedTasksFragment {
        return UnfinishedTasksFragment()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<UnfinishedTasksRoute> {
        fun create(): UnfinishedTasksRoute = UnfinishedTasksRoute()

        override fun createFromParcel(parcel: Parcel): UnfinishedTasksRoute {
            return UnfinishedTasksRoute(parcel)
        }

        override fun newArray(size: Int): Array<UnfinishedTasksRoute?> {
            return arrayOfNulls(size)
        }
    }
}
