package chart

import app.tags.MiniTag as Tag
import java.time.LocalDate

/** One point of a stats line or bar chart: its x position, the count there, and the day it stands for. */
data class ChartPoint(val x: Float, val value: Int, val date: LocalDate)

/** One slice of the tags chart: the count for [tag], shown under [label]. */
data class TagPoint(val value: Int, val label: String, val tag: Tag)
