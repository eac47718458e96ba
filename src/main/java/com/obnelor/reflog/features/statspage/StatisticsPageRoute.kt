package com.obnelor.reflog.features.statspage

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route

/**
 * The statistics page: a bottom-navigation root (shown in the tab layout, without back) or a page
 * pushed from [fromSource], optionally opened on the range named [rangeLabel].
 */
class StatisticsPageRoute(
    private val isRoot: Boolean = false,
    private val fromSource: String? = null,
    private val rangeLabel: String? = null
) : Route() {

    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte(), parcel.readString(), parcel.readString())

    override fun createFragment(): StatsPageFragment = StatsPageFragment()

    override fun allowsBack(): Boolean = !isRoot

    /** True at the bottom-navigation root, where the page is shown in the tab layout. */
    fun isPremiumVisible(): Boolean = isRoot

    fun getSource(): String? = fromSource

    fun getRangeLabel(): String? = rangeLabel

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (isRoot) 1 else 0)
        parcel.writeString(fromSource)
        parcel.writeString(rangeLabel)
    }

    companion object CREATOR : Parcelable.Creator<StatisticsPageRoute> {
        override fun createFromParcel(parcel: Parcel): StatisticsPageRoute = StatisticsPageRoute(parcel)

        override fun newArray(size: Int): Array<StatisticsPageRoute?> = arrayOfNulls(size)
    }
}
