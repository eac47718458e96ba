/*
 * Shows a confirmation bottom sheet and reports the user's choice through ctaCallback: true for
 * the confirm button, false for the dismiss button. The public showConfirm and showConfirmAlt turn
 * every UiText into a String with the context. Both then pass the strings to showSheet and differ
 * only in which confirm button gets wired. showSheet inflates the sheet, fills the header, buttons
 * and info rows, then displays it. addTextRow adds one TextView for each info line.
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
import app.ui.UiText
import app.ui.dpToPx
import app.ui.setVisible
import app.ui.toStringValue

class ConfirmBottomSheet(
    private val context: Context,
    private val ctaCallback: (Boolean) -> Unit
) {

    private val inflater = LayoutInflater.from(context)
    private val largePadding = context.dpToPx(16)
    private val smallPadding = context.dpToPx(4)
    /**
     * Holds the theme's primary color, which each span receives as its third argument.
     */
    private val textBackgroundRadius = ThemeColors.primaryColor(context)

    /**
     * Inflates a row with attachToRoot false, so it takes parent's layout params but is only
     * attached by the explicit addView at the end. With background set, the whole text gets a
     * RoundedBackgroundSpan; otherwise it stays plain text.
     */
    private fun addTextRow(parent: LinearLayout, text: String, background: Boolean) {
        val view = inflater.inflate(
                R.layout.bottom_sheet_note_info_content_item,
                parent,
                false
        ) as TextView

        if (background) {
            val spannable = SpannableString(text)

            val span = RoundedBackgroundSpan(
                    smallPadding,
                    largePadding,
                    textBackgroundRadius
            )
            // The span runs from 0 to length, so it covers every character; for "Done" that is
            // indices 0 to 4.
            spannable.setSpan(span, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            view.text = spannable

        } else {
            view.text = text
        }

        parent.addView(view)
    }

    private fun showSheet(
            headerText: String,
            info: List<String>,
            positive: String?,
            negative: String?,
            alt: Boolean,
            showBackground: Boolean
    ) {
        val dialog = SheetFactory.create(context, R.layout.bottom_sheet_note_confirm)

        dialog.setViewText(R.id.bottom_sheet_header_text, headerText)

        // alt selects bottom_sheet_confirm_alt_cta instead of bottom_sheet_confirm_cta. Whichever
        // is chosen is made visible, reports true and dismisses, while the other keeps its layout
        // state. The safe call skips a missing button.
        if (alt) {
            dialog.findViewById<Button>(R.id.bottom_sheet_confirm_alt_cta)?.let {
                it.text = positive
                it.setOnClickListener {
                    // The callback runs before dismiss here, whereas OnboardingInfoSheet dismisses
                    // first and calls back afterward.
                    ctaCallback.invoke(true)
                    dialog.dismiss()
                }
                it.setVisible(true)
            }
        } else {
            dialog.findViewById<Button>(R.id.bottom_sheet_confirm_cta)?.let {
                it.text = positive
                it.setOnClickListener {
                    ctaCallback.invoke(true)
                    dialog.dismiss()
                }
                it.setVisible(true)
            }
        }

        // The dismiss button reports false. Its visibility is left as the layout defines it.
        dialog.findViewById<Button>(R.id.bottom_sheet_dismiss_cta)?.let {
            it.text = negative
            it.setOnClickListener {
                ctaCallback.invoke(false)
                dialog.dismiss()
            }
        }

        // If the layout lacks this container, the method returns here, before show, so the sheet
        // is never displayed.
        val content = dialog.findViewById<LinearLayout>(R.id.bottom_sheet_note_info_content) ?: return

        // Rows are added in list order; an empty info list yields a sheet with no rows.
        info.forEach {
            addTextRow(content, it, showBackground)
        }

        dialog.show()
    }

    /**
     * Uses the regular confirm button (alt = false); all four texts are resolved before the sheet
     * is built.
     */
    fun showConfirm(
            header: UiText,
            content: List<UiText>,
            primaryCta: UiText,
            secondaryCta: UiText,
            showBackground: Boolean
    ) {
        showSheet(
                header.toStringValue(context),
                content.map { it.toStringValue(context) },
                primaryCta.toStringValue(context),
                secondaryCta.toStringValue(context),
                alt = false,
                showBackground = showBackground
        )
    }

    /**
     * Same as showConfirm, but wires the alternate confirm button (alt = true).
     */
    fun showConfirmAlt(
            header: UiText,
            content: List<UiText>,
            primaryCta: UiText,
            secondaryCta: UiText,
            showBackground: Boolean
    ) {
        showSheet(
                header.toStringValue(context),
                content.map { it.toStringValue(context) },
                primaryCta.toStringValue(context),
                secondaryCta.toStringValue(context),
                alt = true,
                showBackground = showBackground
        )
    }
}
