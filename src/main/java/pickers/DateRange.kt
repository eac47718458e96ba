/*
 * Holds a validator for the Material date picker's calendar constraints that accepts epoch
 * milliseconds in a half-open start to end range. It is saved to and restored from a Parcel as two
 * longs.
 */
package pickers

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

class DateRange(private val start: Long, private val end: Long) : CalendarConstraints.DateValidator {

    /**
     * Reads start and then end, the same order writeToParcel writes them; swapping either side
     * would swap the bounds.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong())

    override fun isValid(date: Long): Boolean {
        // The start day is included; the end is the first day past the range.
        return date >= start && date < end
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(start)
        parcel.writeLong(end)
    }

    /**
     * Builds a DateRange from a Parcel through the Parcel constructor; it is published as CREATOR
     * below.
     */
    class DateRangeCreator : Parcelable.Creator<DateRange> {
        override fun createFromParcel(parcel: Parcel): DateRange {
            return DateRange(
                parcel
            )
        }

        override fun newArray(size: Int): Array<DateRange?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DateRange> = DateRangeCreator()
    }
}
