/*
 * Describes navigation to the bookmark detail screen as a Parcelable Router that always builds a
 * fresh BookmarkFragment and keeps only an optional bookmark id. writeToParcel appends that id
 * after the Router part, and the parcel constructor reads one value back into it.
 */
package com.obnelor.reflog.features.bookmarks.detail

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.R
import com.obnelor.routes.Router

class BookmarkRoute: Router {
    private val bookmarkId: String?

    override val icon: Int?
        get() = R.drawable.ic_bookmark_outline

    // The detail state is accepted but not kept; only the bookmark id is stored and parcelled.
    constructor(bookmarkId: String? = null, detailState: BookmarkDetailState? = null) {
        this.bookmarkId = bookmarkId
    }

    override fun createFragment(): BookmarkFragment = BookmarkFragment()

    constructor(parcel: Parcel) : this(
            bookmarkId = parcel.readValue(String::class.java.classLoader) as? String
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // writeValue accepts null, so a route without an id reads back as null through the safe
        // cast.
        parcel.writeValue(bookmarkId)
    }

    /**
     * Always null, so the detail state passed to the constructor cannot be read back from a route.
     */
    fun getState(): BookmarkDetailState? = null

    fun getBookmarkId() = bookmarkId

    companion object CREATOR : Parcelable.Creator<BookmarkRoute> {
        override fun createFromParcel(parcel: Parcel): BookmarkRoute = BookmarkRoute(parcel)

        override fun newArray(size: Int): Array<BookmarkRoute?> = arrayOfNulls(size)
    }
}
