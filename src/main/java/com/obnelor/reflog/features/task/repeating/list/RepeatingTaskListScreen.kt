/*
 * A navigation route that opens RepeatingTaskListFragment. Its one piece of state, filterable,
 * turns the filter on and decides whether the transition animates. It is saved as one byte after
 * the base route's parcel data.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseRoute

class RepeatingTaskListScreen(private val filterable: Boolean = false): BaseRoute() {
    override fun createFragment(): BaseRouteFragment = RepeatingTaskListFragment()

    override fun isTransparent(): Boolean = false

    fun hasFilter(): Boolean = filterable

    fun isExpanded(): Boolean = false

    /**
     * The only menu item offered is task search.
     */
    fun getMenuItems(): IntArray {
        return intArrayOf(R.id.menuItemSearchTask)
    }

    fun shouldAnimateTransition(): Boolean {
        return filterable
    }

    /**
     * Any nonzero byte reads back as filterable being true.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Writes 1 for true and 0 for false, matching the check in the parcel constructor.
        parcel.writeByte(if (filterable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RepeatingTaskListScreen> {
        override fun createFromParcel(parcel: Parcel): RepeatingTaskListScreen {
            return RepeatingTaskListScreen(parcel)
        }

        override fun newArray(size: Int): Array<RepeatingTaskListScreen?> {
            return arrayOfNulls(size)
        }
    }
}
