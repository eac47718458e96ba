/*
 * Describes what ToolbarBase shows: a title and up to three nullable option slots.
 */
package app.toolbar

import app.ui.UiText

interface ToolbarContent {
    val title: UiText
    val option1: AppBarOption?
    val option2: AppBarOption?
    val option3: AppBarOption?
}
