/*
 * Holds everything AppToolbar renders: title, subtitle, optional title icon and three option
 * slots. Every field defaults to empty or absent.
 */
package app.toolbar

import androidx.annotation.DrawableRes
import app.ui.UiText
import app.ui.toUiText

data class AppToolBarContent(
    override val title: UiText = toUiText(""),
    val subtitle: UiText = toUiText(""),
    @DrawableRes val titleIcon: Int? = null,
    override val option1: AppBarOption? = null,
    override val option2: AppBarOption? = null,
    override val option3: AppBarOption? = null
) : ToolbarContent
