/*
 * Inflates a tag chip whose layout depends on the badge type, and keeps its label, colors and
 * click callbacks in step with the MiniTag assigned to it. Setting tag updates the text, passes
 * the tag's color to bindTagValue, whose callback restyles the chip from that hex, and then
 * requests a new layout. Clicks report the current tag to onTagAction, with true for the remove
 * icon and false for the chip itself.
 */
package app.badge

import app.ui.findTypedView
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.tagcolors.ColorStyle
import app.tagcolors.TagColorStyler
import app.tags.MiniTag
import app.ui.bindTagValue
import app.ui.putTagValue
import com.obnelor.reflog.R

class TagBadge(val context: Context,
               parent: ViewGroup,
               badgeType: TagBadgeType,
               private val tagHelper: TagColorStyler,
               onTagAction: ((MiniTag, isRemoveAction: Boolean) -> Unit)?
) {

    /**
     * attachToRoot is false, so parent only supplies layout params and the caller must add view to
     * a hierarchy itself.
     */
    val view: View = LayoutInflater.from(context).inflate(getLayoutRes(badgeType), parent, false)
    private val textView: TextView = view.findTypedView<TextView>(R.id.tag_badge_content)
    var text: String = ""
        set(value) {
            field = value
            textView.text = value
        }

    var tag: MiniTag? = null
        set(value) {
            // An equal tag returns early and skips the text, color and layout work.
            if (field == value) {
                return
            }
            field = value
            // A null tag clears the label to an empty string.
            text = value?.name ?: ""
            view.bindTagValue("color", value?.color) { _, hex ->
                applyColors(tagHelper.styleFromHex(hex))
            }
            view.requestLayout()
        }


    init {
        // Seeds the "color" view tag before any tag is assigned, so the setter's bindTagValue has
        // an entry under that key.
        view.putTagValue("color", "")
        // Only removable badges get a listener on the remove icon.
        if (badgeType == TagBadgeType.REMOVABLE) {
            view.findViewById<View>(R.id.tag_badge_remove)?.setOnClickListener {
                // Clicks made before a tag is assigned do nothing.
                tag?.let { tag ->
                    onTagAction?.invoke(tag, true)
                }
            }
        }

        view.setOnClickListener {
            tag?.let { tag ->
                onTagAction?.invoke(tag, false)
            }
        }
    }

    /**
     * The label and both icons share textColor; an icon that the inflated layout lacks is skipped
     * by the nullable lookup.
     */
    fun applyColors(colors: ColorStyle) {

        tagHelper.applyStyle(this.view, colors)

        this.textView.setTextColor(colors.textColor)

        view.findViewById<ImageView?>(R.id.tag_badge_remove)?.let {
            it.imageTintList = ColorStateList.valueOf(colors.textColor)
        }
        view.findViewById<ImageView?>(R.id.tag_badge_add)?.let {
            it.imageTintList = ColorStateList.valueOf(colors.textColor)
        }
    }
}
