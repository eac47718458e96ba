/*
 * RecyclerView row that shows a tag's name and a color swatch. bind stores the tag that both click
 * listeners read, so clicks before the first bind do nothing. Every bind hides the add
 * call-to-action. The swatch goes through bindTagValue under the "color" key, which init seeds
 * with an empty string, and bindColor does the styling.
 */
package com.obnelor.reflog.features.tags.select

import app.ui.findTypedView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import app.tagcolors.TagColorStyler
import app.tags.MiniTag
import app.ui.bindTagValue
import app.ui.putTagValue
import app.ui.setVisible

class TagViewHolder(
        itemView: View,
        private val tagHelper: TagColorStyler,
        onAdd: (MiniTag) -> Unit,
        onTap: (MiniTag) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private var tag: MiniTag? = null

    private val nameView: TextView = itemView.findTypedView<TextView>(R.id.tag_name)
    private val addTagCta: View = itemView.findTypedView<View>(R.id.add_tag_cta)
    private val colorView: ImageView = itemView.findTypedView<ImageView>(R.id.tag_color)
    init {
        addTagCta.setOnClickListener { _ ->
            tag?.let {
                onAdd(it)
            }
        }

        itemView.setOnClickListener { _ ->
            tag?.let {
                onTap(it)
            }
        }

        colorView.putTagValue("color", "")
    }

    fun bind(tag: MiniTag) {
        this.tag = tag
        nameView.text = tag.name

        addTagCta.setVisible(false)

        colorView.bindTagValue("color", tag.color) { old, hex -> bindColor(this, old, hex) }
    }

    private fun bindColor(
        view: ImageView,
        oldHex: String?,
        hex: String?
    ) {
        // Styles colorView from the hex. If the style reports the color as unresolved, the
        // empty-color icon is shown; otherwise the image drawable is cleared.
        val style = tagHelper.styleFromHex(hex)
        tagHelper.applyStyle(colorView, style)

        if (!style.colorResolved) {
            colorView.setImageResource(R.drawable.ic_empty_color)
        } else {
            colorView.setImageDrawable(null)
        }
    }
}
