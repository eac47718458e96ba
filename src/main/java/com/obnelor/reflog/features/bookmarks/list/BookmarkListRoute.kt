/*
 * A route with no arguments that opens BookmarkListFragment in selection mode. It writes nothing
 * of its own to the parcel, so the Parcel constructor reads nothing.
 */
package com.obnelor.reflog.features.bookmarks.list

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class BookmarkListRoute(): RouterPath() {
    override fun createRouterFragment(): BookmarkListFragment {
        return BookmarkListFragment()
    }

    constructor(parcel: Parcel) : this()

    companion object {
        // @JvmField exposes CREATOR as the static field that Android's Parcelable lookup needs.
        @JvmField
        val CREATOR = BookmarkListRouteCreator()
    }

    class BookmarkListRouteCreator: Parcelable.Creator<BookmarkListRoute> {
        override fun createFromParcel(parcel: Parcel): BookmarkListRoute {
            return BookmarkListRoute(parcel)
        }

        override fun newArray(size: Int): Array<BookmarkListRoute?> {
            return arrayOfNulls(size)
        }

    }

}
