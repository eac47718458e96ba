/*
 * Route that builds a new BookmarkListFragment each time createFragment is called, and can be
 * rebuilt from a Parcel through its CREATOR companion.
 */
package com.obnelor.reflog.features.bookmarks.list

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.Route

class BookmarkListRoute2() : Route() {
    /**
     * The parcel is read for nothing, since the route has no fields to restore.
     */
    constructor(parcel: Parcel) : this()

    override fun createFragment(): BookmarkListFragment {
        return BookmarkListFragment()
    }

    companion object CREATOR : Parcelable.Creator<BookmarkListRoute2> {
        override fun createFromParcel(parcel: Parcel): BookmarkListRoute2 {
            return BookmarkListRoute2(parcel)
        }

        override fun newArray(size: Int): Array<BookmarkListRoute2?> {
            return arrayOfNulls(size)
        }
    }
}
