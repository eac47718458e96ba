/*
 * A Parcelable router path that carries a task's repetition settings to
 * TaskRepetitionSelectorFragment. The secondary constructor must read fields in exactly the order
 * writeToParcel writes them. applyState copies an edited RepetitionState back into the route.
 * enabled and time can only change through applyState or the parcel.
 */
package app.repeat

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.features.task.repeating.TaskRepetitionSelectorFragment
import com.obnelor.reflog.utils.zeroAsNull
import com.obnelor.routes.RouterPath
import app.reminders.ui.RepetitionState
import app.repeat.RepeatMode
import app.repeat.RepeatModeParser
import app.repeat.RepetitionMetadata
import java.time.LocalDate
import java.time.ZonedDateTime
import time.util.EpochConverter

class RepeatingTaskRoute(
        var mode: RepeatMode,
        var metadata: RepetitionMetadata,
        var startTime: LocalDate,
        enabled: Boolean,
        time: ZonedDateTime?): RouterPath() {

    var enabled: Boolean = enabled
        private set

    var time: ZonedDateTime? = time
        private set

    /**
     * Each read has a fallback. A null mode string becomes WEEKLY, null metadata becomes the
     * default, and zero longs are treated as missing.
     */
    constructor(parcel: Parcel): this(
            mode = parcel.run {
                readString()?.let { RepeatModeParser.parse(it) } ?: RepeatMode.WEEKLY
            },
            metadata = parcel.run {
                readString()?.let { RepetitionMetadata.parse(it) } ?: RepetitionMetadata.createDefault()
            },
            startTime = parcel.run {
                // Because zero counts as missing, a start date of epoch day 0 (1970-01-01) is
                // restored as today's date.
                readLong().zeroAsNull()?.let { LocalDate.ofEpochDay(it) } ?: LocalDate.now()
            },
            enabled = parcel.run {
                readByte() != 0.toByte()
            },
            time = parcel.run {
                // Time is stored as epoch seconds, so any sub-second part is lost, and a stored 0
                // is restored as null.
                readLong().zeroAsNull()?.let { EpochConverter.toZonedDateTime(it) }
            }
    )

    override fun createRouterFragment(): TaskRepetitionSelectorFragment {
        return TaskRepetitionSelectorFragment()
    }

    fun applyState(state: RepetitionState) {
        mode = state.mode
        metadata = state.metadata
        startTime = state.resolvedStartTime
        time = state.endTime
        // enabled mirrors startTimeFrozen from the state rather than a separate enable flag.
        enabled = state.startTimeFrozen
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode.key)
        parcel.writeString(metadata.toJson())
        parcel.writeLong(startTime.toEpochDay())
        parcel.writeByte(if (enabled) 1.toByte() else 0.toByte())
        // A null time is written as 0, which the parcel constructor turns back into null.
        parcel.writeLong(time?.toEpochSecond() ?: 0)
    }

    override fun describeContents(): Int = 0

    class RouteCreator: Parcelable.Creator<RepeatingTaskRoute> {
        override fun createFromParcel(parcel: Parcel): RepeatingTaskRoute {
            return RepeatingTaskRoute(parcel)
        }

        override fun newArray(size: Int): Array<RepeatingTaskRoute?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = RouteCreator()
    }
}
