/*
 * Builds and shows a bottom sheet of color swatches and reports the choice through colorSelected.
 * show inflates the sheet, fills its FlexView with a clear swatch followed by one swatch per
 * palette entry, then displays it. Each tap reports the chosen value and dismisses the sheet.
 */
package app.tagcolors

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.parseColorOrNull
import app.ui.setImageTint
import app.ui.setImageTintRes
import app.ui.setVisible
import com.obnelor.reflog.ColorRes
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.FlexView
import com.obnelor.reflog.widgets.SheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog

class ColorPickerSheet(private val context: Context, private val colorSelected: (String?) -> Unit) {

    private fun populateColors(view: FlexView, sheet: BottomSheetDialog) {
        val inflater = LayoutInflater.from(view.context)

        // The clear swatch always comes first, and tapping it reports null.
        val clear = inflater.inflate(R.layout.item_color_palette, view, false) as ImageView
        clear.setImageTintRes(ColorRes.iconTint)
        clear.setImageResource(IconRes.clear)
        clear.setOnClickListener { onClearClick(sheet, it) }
        view.addView(clear)

        getAllPalettes().forEach {
            val item = inflater.inflate(R.layout.item_color_palette, view, false) as ImageView
            val color = it.parseColorOrNull()
            // An entry that fails to parse is still added, but it is hidden and has no click
            // handler.
            if (color != null) {
                item.setVisible()
                item.setImageTint(color)

                // Inside this lambda, view is the tapped swatch, which shadows the FlexView
                // parameter, while it is still the hex string.
                item.setOnClickListener { view ->
                    onColorClick(it, sheet, view)
                }
            } else {
                item.setVisible(false)
            }
            view.addView(item)
        }

        // This cast assumes the FlexView sits inside a LinearLayout; any other parent type would
        // throw here.
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.gravity = Gravity.CENTER_HORIZONTAL
        view.layoutParams = params
    }

    private fun onClearClick(sheet: BottomSheetDialog, view: View) {
        colorSelected(null)
        sheet.dismiss()
    }

    private fun onColorClick(color: String, sheet: BottomSheetDialog, view: View) {
        colorSelected(color)
        sheet.dismiss()
    }

    /**
     * If the layout has no color_palette view, the sheet still shows, just without any swatches.
     */
    fun show() {
        val sheet = SheetFactory.create(context, R.layout.tag_color_palette)
        val flexList = sheet.findViewById<FlexView>(R.id.color_palette)

        flexList?.let {
            populateColors(it, sheet)
        }

        sheet.show()
    }
}
