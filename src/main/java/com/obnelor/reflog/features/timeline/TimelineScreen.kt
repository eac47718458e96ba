/*
 * Route for the timeline screen. It builds a new TimelineScreenFragment, reports the fixed id 32,
 * and takes its status bar color from the surface color resolver. It carries no fields of its own,
 * so parceling writes and reads only what the base class handles.
 */
package com.obnelor.reflog.features.timeline

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.utils.SurfaceColorResolver

class TimelineScreen() : BaseRoute() {

    val screenId: Int
        get() = 32

    val isBackEnabled: Boolean = true

    fun isSwipeable(): Boolean = true

    override fun createFragment(): TimelineScreenFragment {
        return TimelineScreenFragment()
    }

    /**
     * Reads nothing from the parcel, matching writeToParcel, which adds nothing beyond the base
     * class.
     */
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getStatusBarColor(context: Context): Int {
        return SurfaceColorResolver.resolveSurfaceColor(context)
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up to rebuild
     * Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<TimelineScreen> {
        override fun createFromParcel(parcel: Parcel): TimelineScreen {
            return TimelineScreen(parcel)
        }

        override fun newArray(size: Int): Array<TimelineScreen?> {
            return arrayOfNulls(size)
        }
    }
}
