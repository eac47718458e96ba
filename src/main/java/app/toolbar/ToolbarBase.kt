/*
 * Fills a toolbar layout's title and its three option icons from a ToolbarContent, and sends icon
 * clicks to the constructor callback as the option's id plus its icon view. The views are looked
 * up once, at construction. Each bind writes the title, then slots one to three in order, and
 * records the content so that binding equal content again returns early.
 */
package app.toolbar

import com.obnelor.reflog.R
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.setImageTintRes
import app.ui.setVisible
import app.ui.toStringValue
import com.obnelor.reflog.ResourceIds2

abstract class ToolbarBase(
        container: ViewGroup,
        private val callback: (option: String, view: View) -> Unit) {

    private var content: ToolbarContent? = null

    private val titleView: TextView = container.requireViewById(R.id.toolbar_title)

    private val iconViews = listOf(
            container.requireViewById<ImageView>(R.id.toolbar_option1),
            container.requireViewById(R.id.toolbar_option2),
            container.requireViewById(R.id.toolbar_option3)
    )

    private fun bindOptionIcon(optionView: ImageView, option: AppBarOption?) {
        // A null option hides the slot, but its old icon and click listener stay in place.
        optionView.setVisible(option != null)
        option?.let {
            optionView.contentDescription = optionView.context.getString(option.title)
            optionView.setImageResource(option.icon)

            // An option without its own colour attribute falls back to the theme's icon_tint.
            optionView.setImageTintRes(option.colorAttr ?: R.attr.icon_tint)
            optionView.setOnClickListener { onOptionClick(option, optionView, it) }
        }
    }

    // The callback receives the option's icon view, not the clicked view.
    private fun onOptionClick(option: AppBarOption, iconView: View, clicked: View) {
        callback.invoke(option.id, iconView)
    }

    open fun bind(content: ToolbarContent) {
        if (this.content == content) {
            return
        }

        titleView.text = content.title.toStringValue(titleView.context)
        bindOptionIcon(iconViews[0], content.option1)
        bindOptionIcon(iconViews[1], content.option2)
        bindOptionIcon(iconViews[2], content.option3 )

        // This is stored only after every view is updated, so the early-return check always
        // compares against fully bound content.
        this.content = content
    }
}
