/*
 * Parcelable route for the unplanned tasks destination, whose only stored value is isRoot. That
 * flag drives navigation: a root instance refuses canNavigateBack, reports isBackEnabled and takes
 * its icon from the surface colour resolver. A non-root instance uses the base route's icon.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.SurfaceColorResolver
import com.obnelor.routes.RouteEntry
import app.navigation2.RoutePath as RoutePaths
import com.obnelor.reflog.features.note.unplanned.UnplannedType as TasksMode

class UnplannedTasksScreen(val isRoot: Boolean = false) : BaseRoute(),
    UnplannedRouteInfo {
    /**
     * Rebuilds from a parcel, where any nonzero byte means root.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    override val type: TasksMode = TasksMode.UNPLANNED_TASKS

    override val name: String = "unplanned tasks"

    /**
     * Always false for this route.
     */
    val isActive: Boolean
        get() = false

    override fun createFragment(): UnplannedTasksFragment = UnplannedTasksFragment()

    override fun getTitle(context: Context): String {
        return context.getString(R.string.unplanned_tasks_title)
    }

    override fun allowsBack(): Boolean = !isRoot

    override fun getPathSaveState(): RouteEntry {
        // The entry records isRoot under the is_root key next to the unplanned tasks path.
        return RouteEntry(RoutePaths.UNPLANNED_TASKS_PATH.path).putBoolean("is_root", isRoot)
    }

    override fun getStatusBarColor(context: Context): Int {
        return if (isRoot) {
            // Root instances take their icon from the surface colour resolver instead of the base
            // route.
            SurfaceColorResolver.resolveSurfaceColor(context = context)
        } else {
            super.getStatusBarColor(context)
        }
    }

    fun isBackEnabled(): Boolean  = isRoot

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Written as one byte, 1 for root and 0 otherwise, which the Parcel constructor turns back
        // into a Boolean.
        parcel.writeByte(if (isRoot) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<UnplannedTasksScreen> {
        override fun createFromParcel(parcel: Parcel): UnplannedTasksScreen = UnplannedTasksScreen(parcel)

        override fun newArray(size: Int): Array<UnplannedTasksScreen?> = arrayOfNulls(size)
    }
}
