/*
 * Parcelable route that opens the bookmark list fragment and carries one flag, whether it is shown
 * as a tab, stored in the parcel as a single byte and restored through CREATOR.
 */
package com.obnelor.reflog.features.bookmarks.list

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute

class BookmarkListScreen(private val showAsTab: Boolean = false) : BaseRoute() {

    /**
     * Any nonzero byte restores true; writeToParcel only ever writes 1 or 0.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    /**
     * Not written to the parcel, so it comes back false after restore.
     */
    var selected: Boolean = false
    /**
     * isBackEnabled and isShowAsTab both equal showAsTab, while isStandalone is its negation, so a
     * tab screen has back enabled.
     */
    val isBackEnabled = showAsTab
    override fun createFragment(): BookmarkListFragment = BookmarkListFragment()
    val isStandalone: Boolean = !showAsTab
    val isShowAsTab: Boolean = showAsTab

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (showAsTab) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookmarkListScreen> {
        override fun createFromParcel(parcel: Parcel): BookmarkListScreen {
            return BookmarkListScreen(parcel)
        }

        override fun newArray(size: Int): Array<BookmarkListScreen?> {
            return arrayOfNulls(size)
        }
    }
}
