/*
 * Holds the repeat settings of an entry and converts them to and from JSON. weekly holds one flag
 * per weekday starting at Monday, where 1 marks an active day, and daysOfMonth and daysOfYear list
 * the chosen days for monthly and yearly modes. interval, weekStartsAt and timezone are stored
 * alongside them. toJson writes the same keys that parse reads, and the Factory companion builds
 * defaults, a week with one day set, and per-mode copies that clear the fields other modes use.
 */
package app.repeat

import app.calendar.YearDay
import com.obnelor.reflog.utils.onlyInRange
import org.json.JSONArray
import org.json.JSONObject
import java.time.DateTimeException
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId

data class RepetitionMetadata(
        val weekly: List<Int>,

        val daysOfMonth: Set<Int>,
        val daysOfYear: Set<YearDay>,

        /**
         * repeat every interval weeks or months or years
         *
         * default is 1
         */
        val interval: Int,

        /**
         * week start day. used for calculating weekly reminders. default value is Monday
         */
        val weekStartsAt: DayOfWeek,

        val timezone: ZoneId,
) {
    /**
     * Compares only the field that mode uses, plus interval and weekStartsAt; timezone is never
     * compared, and DAILY or INVALID report a change only through those two shared fields.
     */
    fun isChangedFrom(mode: RepeatMode, metadata: RepetitionMetadata): Boolean {
        return when(mode) {
            RepeatMode.DAILY -> {
                false
            }
            RepeatMode.WEEKLY -> {
                metadata.weekly != this.weekly
            }
            RepeatMode.MONTHLY -> {
                metadata.daysOfMonth != this.daysOfMonth
            }
            RepeatMode.INVALID -> false
            RepeatMode.YEARLY -> {
                metadata.daysOfYear != this.daysOfYear
            }
        } || metadata.interval != this.interval || metadata.weekStartsAt != this.weekStartsAt
    }

    /**
     * WKST is stored as DayOfWeek.value, 1 for Monday through 7, and TZ as the zone id.
     */
    fun toJson(): String {
        val jsonObject = JSONObject()
        val weeklyArray = JSONArray()
        weekly.forEach { weeklyArray.put(it) }
        val daysOfMonthArray = JSONArray()
        daysOfMonth.forEach { daysOfMonthArray.put(it) }
        val daysOfYearArray = JSONArray()
        daysOfYear.forEach {
            val json = JSONObject()
            json.put("month", it.month)
            json.put("day", it.day)
            daysOfYearArray.put(json)
        }
        jsonObject.put("weekly", weeklyArray)
        jsonObject.put("daysOfMonth", daysOfMonthArray)
        jsonObject.put("daysOfYear", daysOfYearArray)
        jsonObject.put("INTERVAL", interval)
        jsonObject.put("WKST", weekStartsAt.value)
        jsonObject.put("TZ", timezone.id)

        return jsonObject.toString()
    }

    companion object Factory {
        fun createDefault(weekStartsAt: DayOfWeek = DayOfWeek.MONDAY): RepetitionMetadata {
            return RepetitionMetadata(
                    weekly = WeekdayLists.defaultWeek(),
                    daysOfMonth = setOf(),
                    daysOfYear = setOf(),
                    interval = 1,
                    weekStartsAt = weekStartsAt,
                    timezone = ZoneId.systemDefault()
            )
        }

        /**
         * Converts dayOfWeek.value to a 0-based index, Monday 0, before passing it to
         * WeekdayLists.weekWithDay.
         */
        fun fromDate(today: LocalDate, weekStartsAt: DayOfWeek): RepetitionMetadata {
            val weekday = today.dayOfWeek.value - 1

            return createDefault(weekStartsAt)
                    .copy(weekly = WeekdayLists.weekWithDay(weekday))
        }

        /**
         * Missing keys fall back to defaults. A TZ value for which ZoneId.of throws DateTimeException falls
         * back to the system zone, the same as a missing TZ.
         */
        fun parse(content: String): RepetitionMetadata {
            // Malformed content makes JSONObject throw JSONException, as does a non-numeric value
            // read with getInt.
            val json = JSONObject(content)

            val zoneId = if (json.has("TZ")) {
                try {
                    ZoneId.of(json.getString("TZ"))
                } catch (e: DateTimeException) {
                    ZoneId.systemDefault()
                }
            } else {
                ZoneId.systemDefault()
            }

            // A WKST that is missing or below 1 becomes Monday, while a value above 7 makes
            // DayOfWeek.of throw DateTimeException. A missing INTERVAL defaults to 1, and weekly
            // stays emptyWeek unless the key is present.
            var metadata = RepetitionMetadata(
                    weekly = WeekdayLists.emptyWeek(),
                    daysOfMonth = setOf(),
                    daysOfYear = setOf(),
                    interval = json.optInt("INTERVAL", 1),
                    weekStartsAt = DayOfWeek.of(kotlin.math.max(json.optInt("WKST", 1), 1)),
                    timezone = zoneId,
            )

            if (json.has("weekly")) {
                val array = json.getJSONArray("weekly")

                // The list takes whatever length the array has; the weekly searches and checks
                // treat any size other than seven as unusable.
                val weekly = mutableListOf<Int>()
                for (i in 0 until array.length()) {
                    weekly.add(array.getInt(i))
                }

                metadata = metadata.copy(weekly = weekly)
            }

            // The single legacy value and the array entries are merged into one set, so duplicates
            // collapse; array entries are not range-checked here.
            val daysOfMonth = mutableSetOf<Int>()

            // older entries stored a single day of month
            val dayOfMonth = json.optInt("dayOfMonth", -1).onlyInRange(1, 31)
            if (dayOfMonth != null) {
                daysOfMonth.add(dayOfMonth)
            }

            if (json.has("daysOfMonth")) {
                val array = json.getJSONArray("daysOfMonth")
                for (i in 0 until array.length()) {
                    daysOfMonth.add(array.getInt(i))
                }
            }

            val daysOfYear = mutableSetOf<YearDay>()

            if (json.has("daysOfYear")) {
                val array = json.getJSONArray("daysOfYear")
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    // Items missing month or day are skipped.
                    if (item.has("month") && item.has("day")) {
                        val month = item.getInt("month")
                        val day = item.getInt("day")

                        daysOfYear.add(YearDay(month, day))
                    }
                }
            }

            metadata = metadata.copy(daysOfMonth = daysOfMonth, daysOfYear = daysOfYear)

            return metadata
        }

        fun forMode(mode: RepeatMode,
                    weekStartsAt: DayOfWeek,
                    weekdays: List<Int>,
                    metadata: RepetitionMetadata,
                    timezone: ZoneId): RepetitionMetadata {
            // Keeps only the field that mode uses and clears the others; weekly comes from
            // weekdays rather than metadata, while interval is always copied from metadata.
            return RepetitionMetadata(
                    weekly = if (mode == RepeatMode.WEEKLY) weekdays else WeekdayLists.emptyWeek(),
                    daysOfMonth = if (mode == RepeatMode.MONTHLY) metadata.daysOfMonth else setOf(),
                    daysOfYear = if (mode == RepeatMode.YEARLY) metadata.daysOfYear else setOf(),
                    weekStartsAt = weekStartsAt,
                    interval = metadata.interval,
                    timezone = timezone,
            )
        }
    }
}
