/*
 * Navigation route for the tag list. It creates a TagListFragment and reports itself as not
 * enabled. The single animate flag answers both shouldAnimate and isTopLevel, while modal stays
 * false in the code shown.
 */
package com.obnelor.reflog.features.tags.select

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.base.BaseRoute

class TagListScreen(private val animate: Boolean = false): BaseRoute() {

    private var modal: Boolean = false

    // Nothing is read back from the parcel; the default screen is restored.
    constructor(parcel: Parcel) : this()

    fun isModal(): Boolean = modal
    override fun isEnabled(): Boolean = false
    fun shouldAnimate(): Boolean = animate
    override fun createFragment() = TagListFragment()
    override fun isTopLevel(): Boolean = animate

    /**
     * Parcelable creator: createFromParcel goes through the parcel constructor, so a restored
     * screen has animate false, and newArray returns an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<TagListScreen> {
        override fun createFromParcel(parcel: Parcel): TagListScreen {
            return TagListScreen(parcel)
        }

        override fun newArray(size: Int): Array<TagListScreen?> {
            return arrayOfNulls(size)
        }
    }
}
