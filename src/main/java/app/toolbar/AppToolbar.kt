/*
 * Extends the base toolbar with a subtitle, a leading back icon and a title icon, all driven by an
 * immutable AppToolBarContent snapshot. Most setters copy the current snapshot with one field
 * changed and pass it to render. render lets the base bind the title and options, then updates the
 * subtitle and title icon only when the snapshot changed. create finds the toolbar view in a
 * fragment, and attachToFragment fills it from the fragment's title, route icon, options and back
 * navigation. The leading icon, tint and background setters act on views directly and are not part
 * of the snapshot.
 */
package app.toolbar

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.routes.Route
import com.obnelor.reflog.utils.zeroAsNull
import androidx.core.content.ContextCompat
import app.ui.UiText
import app.ui.dpToPx
import app.ui.resolveThemeAttr
import app.ui.resolveThemeAttrView
import app.ui.resolveThemeDrawable
import app.ui.setElevationValue
import app.ui.setImageTintRes
import app.ui.toStringValue
import app.ui.toUiText
import app.ui.setTopMargin
import app.ui.setVisible

class AppToolbar(
    private val container: ViewGroup,
    callback: (String, View) -> Unit = { _, _ -> }
) : AppToolbarBase(container, callback) {

    private var content = AppToolBarContent()

    // This is the same view the base class holds as its title; here it also gets the top margin
    // and the compound drawable.
    private val titleView: TextView = container.requireViewById(R.id.title)
    private val subtitleView: TextView = container.requireViewById(R.id.subtitle)
    private val leadingIconView: AppCompatImageView = container.requireViewById(R.id.button_back)
    private val titleIconView: AppCompatImageView = container.requireViewById(R.id.title_icon)
    // Computed once from 4 dp and applied as the title's top margin only while a subtitle is
    // showing.
    private val titleTopMargin = titleView.dpToPx(4)

    fun attachToFragment(fragment: BaseRouteFragment) {
        val route = fragment.path as? Route
        container.background = container.context.resolveThemeDrawable(R.attr.toolbarBackground)
        container.setElevationValue(container.elevation)

        // A route without an icon passes 0, which render runs through zeroAsNull before showing
        // the title icon.
        setTitleWithIcon(
            toUiText(fragment.getTitle(fragment.requireContext())),
            route?.getTitleRes() ?: 0
        )

        fragment.getOptions()?.filterIsInstance<AppBarOption>()?.let {
            setOptionList(it)
        }

        // Routes that animate their own transitions get no leading button. Otherwise a back arrow
        // is shown; when tapped, it re-reads the fragment's route and asks that route's router to
        // go back.
        if (route is BaseRoute && route.shouldAnimateTransition()) {
            setLeadingClick(null)
        } else {
            setLeadingClick {
                fragment.path?.navigateBack()
            }
            setLeadingIcon(R.drawable.ic_back)
        }
    }

    fun setLeadingIcon(@DrawableRes drawableRes: Int?) {
        // Both null and any value that zeroAsNull maps to null clear the image and hide the view.
        val res = drawableRes?.zeroAsNull()
        if (res == null) {
            leadingIconView.setImageDrawable(null)
            leadingIconView.setVisible(false)
        } else {
            leadingIconView.setImageResource(res)
            leadingIconView.setVisible(true)
        }
    }

    fun setLeadingClick(action: (() -> Unit)?) {
        // Visibility follows whether an action exists. The listener is always replaced, so a later
        // call with null also drops the previous action.
        leadingIconView.setVisible(action != null)
        leadingIconView.setOnClickListener {
            action?.invoke()
        }
    }

    fun setTitle(title: UiText) {
        render(content.copy(title = title))
    }

    fun setTitleIcon(@DrawableRes iconRes: Int?) {
        // Unlike setTitleIconRes, this draws the icon as an end compound drawable of the title
        // text instead of in the separate title icon view, and it bypasses the content snapshot.
        var d: Drawable? = null
        iconRes?.zeroAsNull()?.also {
            d = ContextCompat.getDrawable(container.context, it)
                ?.mutate()
                ?.also { drawable ->
                    drawable.setTint(container.context.resolveThemeAttr(R.attr.toolbarIconTint))
                    // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set
                    // to its intrinsic size here. mutate keeps the tint from affecting other users
                    // of the same drawable state.
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                }
        }
        titleView.setCompoundDrawablesRelative(null, null, d, null)
        // The 6 dp gap is applied only while an icon is present and reset to 0 otherwise.
        titleView.compoundDrawablePadding =
            if (d != null) container.context.dpToPx(6) else 0
    }

    fun setSubtitle(text: UiText) {
        render(content.copy(subtitle = text))
    }

    fun setTitleAndSubtitle(
        title: UiText,
        subtitle: UiText,
        option1: AppBarOption?
    ) {
        // Clears the title icon and replaces option1 only; option2 and option3 keep their current
        // values.
        render(
            content.copy(
                title = title,
                subtitle = subtitle,
                titleIcon = null,
                option1 = option1
            )
        )
    }

    fun setTitleWithIcon(
        title: UiText,
        @DrawableRes titleIcon: Int,
        option: AppBarOption? = null
    ) {
        // Blanks the subtitle, so render hides the subtitle view and drops the title's top margin.
        render(
            content.copy(
                title = title,
                subtitle = toUiText(""),
                titleIcon = titleIcon,
                option1 = option
            )
        )
    }

    fun setOption1(option: AppBarOption?) {
        render(content.copy(option1 = option))
    }

    fun setOption2(option: AppBarOption?) {
        render(content.copy(option2 = option))
    }

    fun setOptionList(options: List<AppBarOption>) {
        // Throws for more than three options. Within the limit, slots past the end of the list
        // become null, which hides those icons.
        if (options.size > 3) {
            throw RuntimeException("AppToolbar supports maximum 3 options")
        }

        render(
            content.copy(
                option1 = options.getOrNull(0),
                option2 = options.getOrNull(1),
                option3 = options.getOrNull(2)
            )
        )
    }

    fun setOptions(vararg options: AppBarOption) {
        setOptionList(options.toList())
    }

    fun setTitleIconRes(@DrawableRes icon: Int?) {
        render(content.copy(titleIcon = icon))
    }

    fun setIconTint(@AttrRes color: Int) {
        titleIconView.setImageTintRes(color)
    }

    fun setBackgroundColor(@AttrRes color: Int) {
        container.setBackgroundColor(container.resolveThemeAttrView(color))
    }

    override fun bindContent(content: ToolbarContent) {
        // Any ToolbarContent other than AppToolBarContent makes this cast throw
        // ClassCastException.
        render(content as AppToolBarContent)
    }

    fun render(content: AppToolBarContent) {
        // The base binding runs before the equality check because the base keeps its own last
        // content and skips by itself.
        super.bindContent(content)

        // Compared against this class's snapshot, which starts as the default instance. An equal
        // snapshot leaves the subtitle and title icon untouched.
        if (this.content == content) {
            return
        }

        this.content = content

        // Example: a subtitle that resolves to "  " is blank, so the title margin becomes 0 and
        // the subtitle view is hidden.
        val subtitle = content.subtitle.toStringValue(subtitleView.context)

        titleView.setTopMargin(if (subtitle.isNotBlank()) titleTopMargin else 0)
        subtitleView.text = subtitle
        subtitleView.setVisible(subtitle.isNotBlank())

        // A null titleIcon, or one that zeroAsNull turns into null, hides the title icon view.
        content.titleIcon?.zeroAsNull()?.also {
            titleIconView.setImageResource(it)
            titleIconView.setVisible(true)
        } ?: run {
            titleIconView.setVisible(false)
        }
    }

    companion object {
        fun create(fragment: BaseRouteFragment, @IdRes id: Int = R.id.app_toolbar): AppToolbar? {
            // Returns null when the fragment has no view yet or no view with this id. Option taps
            // are routed to fragment.onOptionSelected.
            return fragment.view?.findViewById<ViewGroup>(id)?.let {
                AppToolbar(it) { option: String, view: View ->
                    fragment.onOptionSelected(option, view)
                }.also {
                    it.attachToFragment(fragment)
                }
            }
        }
    }
}
