/*
 * Holds a task's repeat settings as a Router that opens TaskRepetitionSelectorFragment, and
 * carries them across a Parcel. writeToParcel and the Parcel constructor must keep the same
 * five-field order: mode key, metadata JSON, start as epoch day, active byte, then end as epoch
 * second.
 */
package app.repeat.ui

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.features.task.repeating.TaskRepetitionSelectorFragment
import com.obnelor.reflog.utils.zeroAsNull
import com.obnelor.routes.Router
import dates.EpochDates
import app.reminders.ui.RepetitionState
import app.repeat.RepeatMode
import app.repeat.RepeatModeParser
import app.repeat.RepetitionMetadata
import xk.f_2
import xk.t_2

class RepeatState(var mode: RepeatMode, var metadata: RepetitionMetadata, var startTime: f_2, var active: Boolean, var until: t_2?):  Router() {

    /**
     * A missing string or a zero long falls back to a default, so mode becomes WEEKLY, metadata
     * the factory default and the start f_2.R(); a zero end reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?.let { RepeatModeParser.parse(it) } ?: RepeatMode.WEEKLY,
        parcel.readString()?.let { RepetitionMetadata.factory.parse(it) } ?: RepetitionMetadata.factory.createDefault(),
        parcel.readLong().zeroAsNull()?.let { f_2.V(it) } ?: f_2.R(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong().zeroAsNull()?.let { EpochDates.fromEpochSecond(it) }
    )

    override fun createFragment(): TaskRepetitionSelectorFragment {
        return TaskRepetitionSelectorFragment()
    }

    /**
     * Copies every field from the given state, with active taking isStartTimeFrozen.
     */
    fun applyState(state: RepetitionState) {
        mode = state.modeValue
        metadata = state.metadataValue
        startTime = state.resolvedStartTime
        until = state.endTime
        active = state.isStartTimeFrozen
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode.key)
        parcel.writeString(metadata.toJson())
        parcel.writeLong(startTime.toEpochDay())
        parcel.writeByte(if (active) 1 else 0)
        // 0 marks a missing end time
        parcel.writeLong(until?.toEpochSecond() ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery can find it; it rebuilds each instance through the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<RepeatState> {
        override fun createFromParcel(parcel: Parcel): RepeatState {
            return RepeatState(parcel)
        }

        override fun newArray(size: Int): Array<RepeatState?> {
            return arrayOfNulls(size)
        }
    }

}
