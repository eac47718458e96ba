/*
 * Represents the unplanned-tasks destination as a parcelable route whose only own stored value is
 * the root flag. That flag decides whether the route is transparent, whether its transition
 * animates, which color it uses and the is_root parameter of the path it builds. The companion
 * CREATOR rebuilds instances from a parcel through the Parcel constructor, and the fragment comes
 * from createFragment.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.ColorResolver
import com.obnelor.routes.RouteEntry
import app.navigation2.RoutePath as PathKeys

class UnplannedNoteType : BaseRoute, UnplannedRouteInfo {

    companion object CREATOR : Parcelable.Creator<UnplannedNoteType> {
        override fun createFromParcel(parcel: Parcel): UnplannedNoteType {
            return UnplannedNoteType(parcel)
        }

        override fun newArray(size: Int): Array<UnplannedNoteType?> {
            return arrayOfNulls(size)
        }
    }

    override val type = UnplannedType.UNPLANNED_TASKS
    override val name: String = "unplanned tasks"

    /**
     * A root instance is opaque and animates its transition (see shouldAnimateTransition). A
     * non-root instance is transparent and does not animate.
     */
    override fun isTransparent(): Boolean =
        !root
    private var selected = false

    val isSelected: Boolean
        get() = selected

    override fun shouldAnimateTransition(): Boolean = root

    val root: Boolean

    constructor(root: Boolean = false) : super() {
        this.root = root
    }

    /**
     * Any non-zero byte reads back as root = true, matching the 1 or 0 that writeToParcel writes
     * for the flag.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (root) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun createFragment() = UnplannedTasksFragment()

    /**
     * The path carries the root flag as is_root, so the value set in the constructor travels with
     * the route.
     */
    override fun getPathSaveState(): RouteEntry {
        return RouteEntry(PathKeys.UNPLANNED_TASKS_PATH.path())
                .putBoolean("is_root", root)
    }

    /**
     * A root route paints with the theme's resolved surface color. A non-root route keeps whatever
     * color the base route supplies.
     */
    override fun getStatusBarColor(context: Context): Int {
        return if (!isRootNote()) {
            super.getStatusBarColor(context)
        } else ColorResolver.resolveSurfaceColor(context)
    }

    fun isRootNote(): Boolean = root

    override fun getTitle(context: Context): String {
        return context.getString(R.string.unplanned_tasks_title)
    }
}
