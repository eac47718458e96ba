/*
 * Route for the unplanned notes screen whose single flag, root, decides the status bar color, the
 * back and nested properties, and what is saved with the path. The flag travels through the parcel
 * as one byte and through getPathSaveState as is_root, and the screen itself is an
 * UnplannedTasksFragment.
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

class UnplannedNotesRoute(private val root: Boolean = false) : BaseRoute(), UnplannedRouteInfo {

    /**
     * Any nonzero byte restores root as true, and writeToParcel writes 1 or 0.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    private var expanded = false

    val isExpanded: Boolean
        get() = expanded

    override val name: String
        get() = "unplanned notes"

    override val type: UnplannedType
        get() = UnplannedType.UNPLANNED_NOTES

    /**
     * isBackEnabled and isRootSection both equal root, while isNested is its opposite.
     */
    val isBackEnabled: Boolean
        get() {
            return root
        }

    val isNested: Boolean
        get() {
            return !root
        }

    val isRootSection: Boolean
        get() = root

    override fun createFragment(): UnplannedTasksFragment {
        return UnplannedTasksFragment()
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.unplanned_notes_title)
    }

    override fun getPathSaveState(): RouteEntry =
                RouteEntry(RoutePaths.UNPLANNED_NOTES_PATH.path())
                .putBoolean("is_root", root)

    /**
     * Only a root route takes the surface color from SurfaceColorResolver, and a nested one keeps
     * the BaseRoute color.
     */
    override fun getStatusBarColor(context: Context): Int {
        if (!isRootSection) {
            return super.getStatusBarColor(context)
        }

        return SurfaceColorResolver.resolveSurfaceColor(context)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte((if (root) 1 else 0).toByte())
    }

    companion object CREATOR : Parcelable.Creator<UnplannedNotesRoute> {
        override fun createFromParcel(parcel: Parcel): UnplannedNotesRoute {
            return UnplannedNotesRoute(parcel)
        }

        override fun newArray(size: Int): Array<UnplannedNotesRoute?> {
            return arrayOfNulls(size)
        }
    }
}
