/*
 * Limits a Material date picker to days from a start instant up to, but not including, an end
 * instant, both in epoch milliseconds. The two values are parcelled so the constraint survives the
 * picker being recreated.
 */
package app.pickers

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

class DateRangeValidator(
        private val startMillis: Long,
        private val endMillis: Long
): CalendarConstraints.DateValidator {

    /**
     * Reads start then end, the same order writeToParcel writes them; changing one order without
     * the other swaps the bounds.
     */
    constructor(parcel: Parcel): this(parcel.readLong(), parcel.readLong())

    override fun isValid(date: Long): Boolean {
        // The start day is included; the end is the first day past the range.
        return date >= startMillis && date < endMillis
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startMillis)
        dest.writeLong(endMillis)
    }

    /**
     * Named CREATOR so the Parcelable machinery can rebuild the validator through this
     * constructor.
     */
    companion object CREATOR: Parcelable.Creator<DateRangeValidator> {
        override fun createFromParcel(parcel: Parcel): DateRangeValidator {
            return DateRangeValidator(parcel)
        }

        override fun newArray(size: Int): Array<DateRangeValidator?> {
            return arrayOfNulls(size)
        }
    }
}
