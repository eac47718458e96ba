/*
 * Accumulates styled text in one SpannableStringBuilder through chained calls that each return the
 * same builder, and build copies the result into a Spannable. The priority markers add nothing for
 * UNPRIORITZED, so a chain given that priority yields only the appended text.
 */
package ui.text

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.obnelor.reflog.R
import app.priority.ui.colorFor
import priority.Priority
import v5.DimensUtils

class SpannableBuilder private constructor(private val context: Context) {

    private val builder = SpannableStringBuilder()

    fun appendPriorityDot(priority: Priority): SpannableBuilder {
        if (priority == Priority.UNPRIORITZED) {
            return this
        }

        // The dot is colored by the priority and followed by a plain space that separates it from
        // the next text.
        val dot = SpannableString("⬤")
        dot.setSpan(
            ForegroundColorSpan(priority.colorFor(context)), 0, dot.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(dot)
        builder.append(" ")
        return this
    }

    fun appendPriorityIcon(
        priority: Priority,
        size: Int = DimensUtils.dpToPx(context, ICON_SIZE_DP)
    ): SpannableBuilder {
        if (priority == Priority.UNPRIORITZED) {
            return this
        }

        // The drawable is bounded to a size-by-size square and tinted with the priority color
        // before it is wrapped in a span.
        val priorityIcon = ContextCompat.getDrawable(context, R.drawable.ic_priority_icon_24dp)!!
        priorityIcon.setBounds(0, 0, size, size)
        priorityIcon.setTint(priority.colorFor(context))

        // Only the first space carries the image span; the second stays a gap before the title.
        val dot = SpannableString("  ")
        dot.setSpan(
            ImageSpan(priorityIcon, ImageSpan.ALIGN_BOTTOM),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.append(dot)

        return this
    }

    fun append(text: CharSequence): SpannableBuilder {
        builder.append(text)
        return this
    }

    fun build(): Spannable {
        return SpannableString.valueOf(builder)
    }

    companion object {

        private const val ICON_SIZE_DP = 16

        fun create(context: Context): SpannableBuilder {
            return SpannableBuilder(context)
        }
    }
}
