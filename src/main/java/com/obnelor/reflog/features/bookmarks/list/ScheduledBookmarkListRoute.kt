/*
 * A route that opens the bookmark list so that picking a bookmark starts a note for an optional
 * date, time and list id. Its three values are written after the base class's data, with markers
 * standing for null, and the Parcel constructor reads them back in the same order.
 */
package com.obnelor.reflog.features.bookmarks.list

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.zeroAsNull
import com.obnelor.routes.RouterPath
import app.ui.nullIfEmpty
import java.time.LocalDate
import java.time.LocalTime

class ScheduledBookmarkListRoute(
    val date: LocalDate?,
    val time: LocalTime?,
    val listId: String? = null
): RouterPath() {
    override fun createRouterFragment(): BookmarkListFragment {
        return BookmarkListFragment()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // A null date goes out as epoch day 0, and readDate passes the long through zeroAsNull
        // before building a LocalDate.
        dest.writeLong(date?.toEpochDay() ?: 0)
        // A null time goes out as -1. A real toSecondOfDay is 0 to 86399, so midnight writes 0 and
        // still comes back as 00:00.
        dest.writeInt(time?.toSecondOfDay() ?: -1)
        // Null is written as an empty string and turned back into null by nullIfEmpty, so an
        // empty listId also comes back as null.
        dest.writeString(listId ?: "")
    }

    /**
     * These reads must stay in the same order as the writes in writeToParcel: date, then time,
     * then listId.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDate(),
            parcel.readTime(),
            parcel.readString()?.nullIfEmpty()
    )

    companion object {
        private fun Parcel.readDate(): LocalDate? {
            val epochDay = this.readLong().zeroAsNull()
            return epochDay?.let { LocalDate.ofEpochDay(it) }
        }

        private fun Parcel.readTime(): LocalTime? {
            val time = this.readInt().negativeAsNull()
            // ofSecondOfDay accepts only 0 to 86399, which covers every value that toSecondOfDay
            // produced when writing.
            return time?.let { LocalTime.ofSecondOfDay(it.toLong()) }
        }

        @JvmField
        val CREATOR = ScheduledBookmarkListRouteCreator()
    }

    class ScheduledBookmarkListRouteCreator: Parcelable.Creator<ScheduledBookmarkListRoute> {
        override fun createFromParcel(parcel: Parcel): ScheduledBookmarkListRoute {
            return ScheduledBookmarkListRoute(parcel)
        }

        override fun newArray(size: Int): Array<ScheduledBookmarkListRoute?> {
            return arrayOfNulls(size)
        }

    }
}
