/*
 * Navigation route for the stats details page. It builds a StatsDetailsPageFragment and carries
 * one flag saying whether the tags chart is shown, which survives Parcelable round trips as a
 * single byte.
 */
package com.obnelor.reflog.features.stats.details

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute

class StatsDetailsScreen(
    private val showTagsChart: Boolean = false
): BaseRoute() {

    private var initialized = false
    fun isInitialized(): Boolean {
        return initialized
    }

    override fun createFragment(): StatsDetailsPageFragment {
        return StatsDetailsPageFragment()
    }

    fun isTagsChartShown(): Boolean {
        return showTagsChart
    }

    fun hidesTagsChart(): Boolean {
        return !showTagsChart
    }

    fun isBackEnabled(): Boolean {
        return showTagsChart
    }

    /* Parcelable stuff */

    companion object {
        @JvmField
        val CREATOR = ScreenCreator()
    }

    /**
     * Any nonzero byte restores the flag as true, matching the 1/0 byte that writeToParcel writes.
     */
    constructor(parcel: Parcel): this(showTagsChart = (parcel.readByte() != 0.toByte()))

    class ScreenCreator: Parcelable.Creator<StatsDetailsScreen> {
        override fun createFromParcel(parcel: Parcel) = StatsDetailsScreen(parcel)

        override fun newArray(size: Int): Array<StatsDetailsScreen?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (showTagsChart) 1 else 0)
    }
}
