/*
 * Builds styled text step by step for priority labels. create makes a builder; appendDot or
 * appendIcon adds a priority marker coloured by colorFor; append adds plain text; build returns a
 * Spannable. The calls share one SpannableStringBuilder and append in call order, so the marker
 * goes before the title. Both marker methods add nothing for UNPRIORITZED.
 */
package app.spans

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import app.priority.ui.colorFor
import app.ui.dpToPx
import com.obnelor.reflog.IconRes
import androidx.core.content.ContextCompat
import priority.Priority

class SpanBuilder private constructor(private val context: Context) {
    private val builder = SpannableStringBuilder()

    fun appendDot(priority: Priority): SpanBuilder {
        if (priority != Priority.UNPRIORITZED) {
            // The glyph plus a separate space keeps the title from touching the dot.
            val dotSpan = SpannableString("\u2b24").apply {
                val color = priority.colorFor(context)
                // The colour span covers the whole glyph string, so only the dot is coloured.
                setSpan(ForegroundColorSpan(color), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            builder.append(dotSpan)
            builder.append(" ")
        }

        return this
    }

    /**
     * The icon is square; its side defaults to 16dp converted to pixels.
     */
    fun appendIcon(priority: Priority, size: Int = context.dpToPx(16)): SpanBuilder {
        if (priority != Priority.UNPRIORITZED) {
            // Throws if the drawable resource cannot be loaded.
            val icon = ContextCompat.getDrawable(context, IconRes.ic_priority)!!.apply {
                setBounds(0, 0, size, size)
                setTint(priority.colorFor(context))
            }

            // The image replaces only the first space; the second stays as a gap before the text.
            val spannable = SpannableString("  ").apply {
                setSpan(ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            builder.append(spannable)
        }

        return this
    }

    fun append(text: CharSequence):SpanBuilder {
        builder.append(text)
        return this
    }

    fun build(): Spannable = SpannableString.valueOf(builder)

    companion object {
        fun create(context: Context) = SpanBuilder(context)
    }
}
