/*
 * Represents a list header row holding an identifier and a displayable title.
 */
package com.obnelor.reflog.features.note.shared

import app.ui.UiText

data class ListHeaderItem(override val id: String, val title: UiText): Identifiable
