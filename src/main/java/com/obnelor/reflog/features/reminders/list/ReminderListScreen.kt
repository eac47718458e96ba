/*
 * Describes the reminder list as a parcelable route. createFragment returns ReminderListFragment
 * when the REPEATING_LISTS_V2 feature check passes and LegacyReminderListFragment otherwise. The
 * embedded flag is restored from a single byte by the Parcel constructor and decides animation and
 * persistence.
 */
package com.obnelor.reflog.features.reminders.list

import android.os.Parcel
import android.os.Parcelable
import app.experiments.Feature
import app.experiments.FeatureChecks
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.base.BaseRouteFragment

class ReminderListScreen(
        private val embedded: Boolean = false) : BaseRoute() {

    /**
     * A nonzero byte means embedded, matching the 1 or 0 that writeToParcel appends.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    override fun createFragment(): BaseRouteFragment {
        return if (isRepeatingListsEnabled()) ReminderListFragment() else LegacyReminderListFragment()
    }

    private fun isRepeatingListsEnabled(): Boolean {
        return FeatureChecks.isFeatureEnabled(Feature.REPEATING_LISTS_V2)
    }

    override fun isEnabled(): Boolean {
        return !collapsed
    }

    fun shouldAnimate(): Boolean {
        return embedded
    }

    override fun isPersistent(): Boolean {
        // Persistent only for a standalone screen under the legacy list: embedded=false with the
        // feature off gives true, and every other combination gives false.
        return !embedded && !isRepeatingListsEnabled()
    }

    fun isEmbeddedOnly(): Boolean {
        return embedded
    }

    private var collapsed = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (embedded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReminderListScreen> {
        override fun createFromParcel(parcel: Parcel): ReminderListScreen {
            return ReminderListScreen(parcel)
        }

        override fun newArray(size: Int): Array<ReminderListScreen?> {
            return arrayOfNulls(size)
        }
    }

}
