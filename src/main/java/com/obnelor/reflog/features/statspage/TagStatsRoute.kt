/*
 * Route that carries a tag id and a source string, creates the TagStatsFragment that reads them,
 * and can be written to and rebuilt from a Parcel through its CREATOR companion.
 */
package com.obnelor.reflog.features.statspage

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.routes.RouterPath

class TagStatsRoute(
    private val tagId: String,
    private val source: String
) : RouterPath() {

    // A missing source falls back to the stats page.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString() ?: "stats_page"
    )

    override fun createRouterFragment(): TagStatsFragment = TagStatsFragment()

    fun getSource(): String = source

    fun getTagId(): String = tagId

    override fun describeContents(): Int = 0

    fun isRoot(): Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // The tag id is written before the source, matching the order in which the parcel
        // constructor reads them.
        parcel.writeString(tagId)
        parcel.writeString(source)
    }

    companion object CREATOR : Parcelable.Creator<TagStatsRoute> {
        /**
         * Delegates to the parcel constructor, so a missing source becomes "stats_page".
         */
        override fun createFromParcel(parcel: Parcel): TagStatsRoute = TagStatsRoute(parcel)

        override fun newArray(size: Int): Array<TagStatsRoute?> = arrayOfNulls(size)
    }
}
