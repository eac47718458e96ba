/*
 * Route for the repeating-task list. Each time a fragment is created it reads a feature flag to
 * choose between the newer fragment and the legacy fragment. The legacy boolean given at
 * construction controls the animation, persistence and legacy-mode queries, and it is saved to the
 * parcel as a single byte.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R.id as ResourceIds
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.base.BaseRouteFragment
import app.experiments.Feature
import app.experiments.FeatureChecks.isFeatureEnabled

class RepeatingListPage(
    private val legacy: Boolean = false
) : BaseRoute() {
    private var enabled = false

    private fun isRepeatingListsV2Enabled(): Boolean
        = isFeatureEnabled(Feature.REPEATING_LISTS_V2)

    fun getMenuIds(): IntArray {
        return intArrayOf(ResourceIds.repeatingList)
    }

    override fun isEnabled(): Boolean = enabled

    fun shouldAnimate(): Boolean {
        return legacy
    }

    /**
     * The flag is read on every call, so fragments created before and after a flag change can be
     * of different types.
     */
    override fun createFragment(): BaseRouteFragment {
        return if (isRepeatingListsV2Enabled()) {
            RepeatingTaskListFragment()
        } else {
            LegacyRepeatingTaskListFragment()
        }
    }

    /**
     * The route is persistent only when legacy is false and the V2 flag is off; for example,
     * legacy=false with the flag on gives false.
     */
    override fun isPersistent(): Boolean {
        return !legacy && !isRepeatingListsV2Enabled()
    }

    fun isLegacyMode(): Boolean {
        return legacy
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Writes legacy as 1 or 0 after super has written the base route's data.
        parcel.writeByte(if (legacy) 1 else 0)
    }

    /**
     * Any non-zero byte read back counts as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte()
    )

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RepeatingListPage> {
        override fun createFromParcel(parcel: Parcel): RepeatingListPage {
            return RepeatingListPage(parcel)
        }

        override fun newArray(size: Int): Array<RepeatingListPage?> {
            return arrayOfNulls(size)
        }
    }
}
