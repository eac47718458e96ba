/*
 * Navigation route to the reminder details screen, holding an optional reminder id and extras. It
 * creates a new details fragment each time and saves its state under the "reminder_id" key, the
 * key the bundle extension reads back. Only the id is written to and read from a parcel.
 */
package com.obnelor.reflog.features.reminders.details

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.reflog.ViewIds
import com.obnelor.routes.RouteEntry
import com.obnelor.routes.RouterPath
import app.navigation2.RoutePath

class ReminderDetailsRoute(val reminderId: String?, val extras: ReminderExtras? = null): RouterPath() {
    override fun createRouterFragment(): ReminderDetailsFragment {
        return ReminderDetailsFragment()
    }

    /**
     * The shared transition view is used only when an existing reminder is opened by id. A null
     * id, as in the create flow, uses the parent's default ids.
     */
    override fun getTransitionIds(): IntArray {
        return reminderId?.let {
            intArrayOf(R.id.reminder_transition_view)
        } ?: super.getTransitionIds()
    }

    /**
     * The key must match the one that toReminderDetails reads, or the restored route loses its id.
     */
    override fun getPathSaveState(): RouteEntry {
        return RouteEntry(RoutePath.REMINDER_PATH.path())
                .putString("reminder_id", reminderId)
    }

    override fun getColorOverride(): Int? {
        return R.drawable.notegradient1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)

        parcel.writeString(reminderId)
    }

    companion object CREATOR : Parcelable.Creator<ReminderDetailsRoute> {
        override fun createFromParcel(parcel: Parcel): ReminderDetailsRoute {
            return ReminderDetailsRoute(parcel)
        }

        override fun newArray(size: Int): Array<ReminderDetailsRoute?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel): this(parcel.readString())
}
