/*
 * Describes navigation to the tag detail screen. It carries a tag id and an edit-mode flag, which
 * can be written to a Parcel and rebuilt through the CREATOR companion. The route opens a fresh
 * TagDetailFragment, and its fragment name comes from the tag id.
 */
package com.obnelor.reflog.features.tags.detail

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRoute

class TagDetailRoute: BaseRoute {
    val tagId: String
    val editMode: Boolean

    constructor(tagId: String, editMode: Boolean = true): super() {
        this.tagId = tagId
        this.editMode = editMode
    }

    /**
     * A null string read from the parcel becomes an empty tag id, and only a byte of exactly 1
     * turns edit mode back on.
     */
    constructor(parcel: Parcel): this(parcel.readString() ?: "", parcel.readByte().toInt() == 1)

    override fun getFragmentClassName(): String {
        // For the tag id "abc" the name is "tag_abc", so routes to different tags get different
        // names.
        return "tag_${tagId}"
    }

    override fun getTitleRes(): Int? {
        return IconRes.TAG_DETAIL_TITLE
    }

    override fun getTransitionIds(): IntArray {
        return intArrayOf(R.id.tag_detail_screen)
    }

    override fun createFragment(): TagDetailFragment {
        return TagDetailFragment()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(tagId)
        parcel.writeByte(if (editMode) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagDetailRoute> {
        override fun createFromParcel(parcel: Parcel): TagDetailRoute {
            return TagDetailRoute(parcel)
        }

        override fun newArray(size: Int): Array<TagDetailRoute?> {
            return arrayOfNulls(size)
        }
    }
}
