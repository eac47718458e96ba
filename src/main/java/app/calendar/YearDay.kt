/*
 * Month and day pair with no year that sorts chronologically within a year and can be passed
 * through an Android Parcel.
 */
package app.calendar

import android.os.Parcel
import android.os.Parcelable

data class YearDay(
    val month: Int,
    val day: Int
) : Parcelable, Comparable<YearDay> {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    /**
     * Orders by month, then day, returning the difference: (3,5) vs (3,9) gives -4, (2,30) vs
     * (3,1) gives -1.
     */
    override fun compareTo(other: YearDay): Int {
        if (month == other.month) {
            return day - other.day
        }
        return month - other.month
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes month then day; the Parcel constructor reads them back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(month)
        parcel.writeInt(day)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YearDay> = YearDayCreator()
    }

    class YearDayCreator : Parcelable.Creator<YearDay> {
        override fun createFromParcel(parcel: Parcel): YearDay {
            return YearDay(parcel)
        }

        override fun newArray(size: Int): Array<YearDay?> {
            return arrayOfNulls(size)
        }
    }
}
