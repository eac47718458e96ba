/*
 * A navigation route to the repeating-task list that carries one compact-mode flag and writes it
 * into a Parcel. It chooses which fragment to build from the REPEATING_LISTS_V2 feature flag each
 * time createFragment runs, so the flag's value at that moment decides between the new and legacy
 * list. The Parcel constructor rebuilds the route from a single byte.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.os.Parcel
import android.os.Parcelable

import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseRoute

import experiments.FeatureFlag2
import experiments.isEnabled

class RepeatingListScreen(private val compactMode: Boolean = false) : BaseRoute() {

    private var expanded: Boolean = false

    /**
     * Any nonzero byte restores compactMode as true; writeToParcel writes 1 or 0.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    private fun isRepeatingListsV2Enabled(): Boolean =
        FeatureFlag2.REPEATING_LISTS_V2.isEnabled()

    fun isCompact() = compactMode
    fun isBackEnabled() = compactMode
    fun isExpanded() = expanded

    fun navigationIds(): IntArray {
        return intArrayOf(ViewIds.repeatingList)
    }

    /**
     * The flag is read on every call, so the result follows the flag's current state, not its
     * state when the route was built.
     */
    override fun createFragment(): BaseRouteFragment {
        return if (isRepeatingListsV2Enabled()) {
            RepeatingTaskListFragment()
        } else {
            LegacyRepeatingTaskListFragment()
        }
    }

    /**
     * True only when the route is not compact and V2 is off; for example, compact false with the
     * flag on gives false.
     */
    fun isLegacyLayout(): Boolean {
        return !compactMode && !isRepeatingListsV2Enabled()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (compactMode) 1 else 0)
    }

    class ScreenCreator : Parcelable.Creator<RepeatingListScreen> {
        override fun createFromParcel(parcel: Parcel): RepeatingListScreen {
            return RepeatingListScreen(parcel)
        }

        override fun newArray(size: Int): Array<RepeatingListScreen?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = ScreenCreator()
    }
}
