package com.obnelor.reflog.features.statspage

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute

/**
 * Route of the statistics page (StatsPageFragment). The route tables open it as a tab with
 * premiumVisible true; source names where it was opened from and rangeKey the range it starts on.
 */
class StatisticsPageRoute @JvmOverloads constructor(
    private val premiumVisible: Boolean = false,
    private val source: String? = null,
    private val rangeKey: String? = null
) : BaseRoute() {

    override fun createFragment(): StatsPageFragment {
        return StatsPageFragment()
    }

    fun isPremiumVisible(): Boolean = premiumVisible

    fun getSource(): String? = source

    fun getRangeLabel(): String? = rangeKey

    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte(), parcel.readString(), parcel.readString())

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (premiumVisible) 1 else 0)
        parcel.writeString(source)
        parcel.writeString(rangeKey)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StatisticsPageRoute> {
            override fun createFromParcel(parcel: Parcel) = StatisticsPageRoute(parcel)

            override fun newArray(size: Int): Array<StatisticsPageRoute?> = arrayOfNulls(size)
        }
    }
}

/** The name the user page and the older route table use for the same route. */
typealias StatisticsRoute = StatisticsPageRoute
