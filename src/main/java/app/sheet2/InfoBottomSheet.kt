/*
 * Shows an informational bottom sheet with a header, text rows and an optional single button.
 * Tapping that button runs ctaCallback and then dismisses the sheet. Unlike ConfirmBottomSheet,
 * every row always gets the rounded background span and the callback takes no argument. show
 * builds the sheet, sets up the button and outside-touch behavior, adds the rows, then displays
 * it.
 */
package app.sheet2

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.RoundedBackgroundSpan
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.setViewText
import app.theme.ThemeColors
import app.ui.dpToPx
import app.ui.setVisible

class InfoBottomSheet(
    private val context: Context,
    private val canDismiss: Boolean,
    private val ctaCallback: () -> Unit
) {

    private val inflater = LayoutInflater.from(context)
    private val largePadding = context.dpToPx(16)
    private val smallPadding = context.dpToPx(4)
    private val textBackgroundRadius = ThemeColors.primaryColor(context)

    private fun addTextRow(parent: LinearLayout, text: CharSequence) {
        val view = inflater.inflate(R.layout.bottom_sheet_note_info_content_item, parent, false) as TextView

        // The span covers the whole text, so a 5-character row is spanned from 0 to 5.
        val spannable = SpannableString(text)
        val span = RoundedBackgroundSpan(smallPadding, largePadding, textBackgroundRadius)
        spannable.setSpan(span, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        view.text = spannable
        parent.addView(view)
    }

    fun show(header: String, content: List<CharSequence>, cta: String?) {
        val dialog = SheetFactory.create(context, R.layout.bottom_sheet_note_info)

        dialog.setViewText(R.id.bottom_sheet_header_text, header)

        dialog.findViewById<Button>(R.id.bottom_sheet_info_cta)?.let {
            // The button is shown only for a non-null, non-blank cta: null or "  " hides it, while
            // "OK" shows it. A null cta becomes empty text.
            it.setVisible(cta != null && !cta.isBlank())
            it.text = cta ?: ""
            it.setOnClickListener {
                ctaCallback()
                dialog.dismiss()
            }
        }

        dialog.setCanceledOnTouchOutside(!canDismiss)
        // If the layout lacks this container, the method returns before show and the sheet is
        // never displayed.
        val container = dialog.findViewById<LinearLayout>(R.id.bottom_sheet_note_info_content) ?: return

        content.forEach {
            addTextRow(container, it)
        }

        dialog.show()
    }
}
