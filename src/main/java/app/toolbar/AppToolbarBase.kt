/*
 * Binds a ToolbarContent onto a container's title text and three icon slots, and passes icon taps
 * to the constructor callback along with the option id and the tapped view. It keeps the last
 * bound content so that binding equal content again does nothing. AppToolbar calls bindContent
 * first and then updates its own extra views.
 */
package app.toolbar

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.R
import app.ui.setImageTintRes
import app.ui.toStringValue
import app.ui.setVisible

abstract class AppToolbarBase(
    private val container: ViewGroup,
    private val callback: (String, View) -> Unit
) {

    private val titleView: TextView = container.requireViewById(R.id.title)
    private val iconViews = listOf<ImageView>(
        container.requireViewById(R.id.icon_1),
        container.requireViewById(R.id.icon_2),
        container.requireViewById(R.id.icon_3)
    )

    private var currentContent: ToolbarContent? = null

    open fun bindContent(content: ToolbarContent) {
        // When content is a data class, equality is structural, so binding an equal new instance
        // skips all work.
        if (currentContent == content) {
            return
        }

        titleView.text = content.title.toStringValue(titleView.context)

        bindIcon(iconViews[0], content.option1)
        bindIcon(iconViews[1], content.option2)
        bindIcon(iconViews[2], content.option3)

        currentContent = content
    }

    private fun bindIcon(view: ImageView, option: AppBarOption?) {
        // A null option hides its slot. A non-null option sets the label, image, tint and a click
        // listener that reports this option's id.
        view.setVisible(option != null)
        if (option != null) {
            view.contentDescription = view.context.getString(option.title)
            view.setImageResource(option.icon)
            // If the option has no colour attribute, the theme's toolbar icon tint is used.
            view.setImageTintRes(option.colorAttr ?: R.attr.toolbarIconTint)
            view.setOnClickListener {
                callback.invoke(option.id, view)
            }
        }
    }
}
