/*
 * Describes the navigation target for the search screen. It carries an optional query and a flag
 * that marks entry from a tag filter, and it is passed between components as a Parcelable.
 */
package com.obnelor.reflog.features.search

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute

class SearchRoute(private val fromTag: Boolean = false, val query: String?): BaseRoute() {

    fun getScreenId(): Int = 32

    fun getEnabled(): Boolean = focusRequested

    private var focusRequested: Boolean = false

    fun getShouldAnimate(): Boolean = fromTag

    override fun createFragment(): SearchFragment {
        return SearchFragment()
    }

    /**
     * The screen is kept alive only when it was not opened from a tag, which is the opposite of
     * isTagFilter and getShouldAnimate.
     */
    fun getKeepAlive(): Boolean {
        return !fromTag
    }

    fun isTagFilter(): Boolean {
        return fromTag
    }

    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Fields are written as the fromTag byte and then the query, the same order the Parcel
        // constructor reads them back, where any nonzero byte means true.
        parcel.writeByte(if (fromTag) 1 else 0)
        parcel.writeString(query)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchRoute> {
        override fun createFromParcel(parcel: Parcel): SearchRoute {
            return SearchRoute(parcel)
        }

        override fun newArray(size: Int): Array<SearchRoute?> {
            return arrayOfNulls(size)
        }
    }
}
