/*
 * Carries the optional prefill values and flags for a note editor draft, and flattens them into an
 * Android Parcel so the draft can travel inside a NoteRoute. writeToParcel and the Parcel
 * constructor are a pair that must stay in step: each field is written and read in one fixed
 * order, nulls are written as -1 or 0 markers, and booleans as single bytes. The CREATOR companion
 * lets the platform rebuild an instance from a Parcel.
 */
package com.obnelor.reflog.features.note

import android.os.Parcel
import android.os.Parcelable
import notes.NoteType as ItemType
import app.notes.mapping.toEntityValue
import app.notes.mapping.toNoteType
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.zeroAsNull
import priority.Priority
import app.priority.priorityOf
import java.time.LocalDate
import java.time.LocalTime

data class NoteExtras(
    val title: String? = null,
    val description: String? = null,
    val type: ItemType? = null,
    val suggestedType: ItemType? = null,
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val durationSeconds: Int? = null,
    val checklistItemExtra: ChecklistItemExtra? = null,
    val showToastWhenSaved: Boolean = false,
    val setBookmarkImportedResult: Boolean = false,
    val createFromWidget: Boolean = false,
    val quickAddChecklistTitles: List<String>? = null,
    val priority: Priority? = null,
    val reminders: List<ResolvedReminderExtra>? = null,
    val tagIds: List<String>? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read. Epoch day and second of day rebuild the
     * date and time, so a time written as 34200 comes back as 09:30.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().negativeAsNull()?.toNoteType(),
            parcel.readInt().negativeAsNull()?.toNoteType(),
            parcel.readLong().zeroAsNull()?.let { LocalDate.ofEpochDay(it) },
            parcel.readInt().negativeAsNull()?.let { LocalTime.ofSecondOfDay(it.toLong()) },
            parcel.readInt().zeroAsNull(),
            parcel.readParcelable(ChecklistItemExtra::class.java.classLoader),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.createStringArrayList(),
            parcel.readInt().negativeAsNull()?.let { priorityOf(it) },
            parcel.createTypedArrayList(ResolvedReminderExtra.CREATOR),
            parcel.createStringArrayList())

    /**
     * Nullable numbers are written with markers: -1 for type, suggestedType, time and priority,
     * and 0 for date and durationSeconds. Booleans go out as byte 1 or 0 and read back as true
     * when non-zero.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        dest.writeInt(type?.toEntityValue() ?: -1)
        dest.writeInt(suggestedType?.toEntityValue() ?: -1)
        dest.writeLong(date?.toEpochDay() ?: 0L)
        dest.writeInt(time?.toSecondOfDay() ?: -1)
        dest.writeInt(durationSeconds ?: 0)
        dest.writeParcelable(checklistItemExtra, 0)
        dest.writeByte((if (showToastWhenSaved) 1 else 0).toByte())
        dest.writeByte((if (setBookmarkImportedResult) 1 else 0).toByte())
        dest.writeByte((if (createFromWidget) 1 else 0).toByte())
        dest.writeStringList(quickAddChecklistTitles)
        dest.writeInt(priority?.value ?: -1)
        dest.writeTypedList(reminders)
        dest.writeStringList(tagIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable lookup finds it as a static field of NoteExtras.
     */
    companion object CREATOR : Parcelable.Creator<NoteExtras> {
        override fun createFromParcel(parcel: Parcel): NoteExtras {
            return NoteExtras(parcel)
        }

        override fun newArray(size: Int): Array<NoteExtras?> {
            return arrayOfNulls(size)
        }
    }
}
