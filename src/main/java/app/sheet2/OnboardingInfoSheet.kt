/*
 * Shows an onboarding info sheet built from OnboardingInfoBottomSheetContent: a header, body text,
 * an optional image and two buttons. Each button dismisses the sheet first and then calls onCta,
 * with true for the positive button and false for the negative one. Safe calls skip any view
 * missing from the layout.
 */
package app.sheet2

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.zeroAsNull
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.bindText
import app.ui.setVisible
import app.ui.toStringValue

object OnboardingInfoSheet {

    fun show(
        context: Context,
        content: OnboardingInfoBottomSheetContent,
        onCta: (Boolean) -> Unit
    ) {
        val dialog = SheetFactory.create(context, R.layout.bottom_sheet_info_l1)

        dialog.findViewById<TextView>(R.id.bottom_sheet_header_text)?.let {
            it.bindText(content.header.toStringValue(context))
        }

        dialog.findViewById<TextView>(R.id.bottom_sheet_info_text)?.let {
            it.bindText(content.info.toStringValue(context))
        }

        dialog.findViewById<ImageView>(R.id.bottom_sheet_info_image)?.let {
            // The image view is visible only when zeroAsNull yields a non-null resource, and only
            // then is the resource set. A null image therefore leaves the view hidden and empty.
            it.setVisible(content.image?.zeroAsNull() != null)
            content.image.zeroAsNull()?.let { res ->
                it.setImageResource(res)
            }
        }

        dialog.findViewById<Button>(R.id.bottom_sheet_confirm_cta)?.let {
            it.bindText(content.positiveCta.toStringValue(context))
            it.setOnClickListener {
                dialog.dismiss()
                onCta(true)
            }
        }

        dialog.findViewById<Button>(R.id.bottom_sheet_dismiss_cta)?.let {
            it.bindText(content.negativeCta.toStringValue(context))
            it.setOnClickListener {
                dialog.dismiss()
                onCta(false)
            }
        }

        dialog.show()
    }
}
