/*
 * Describes one search tab by id, display title and view type.
 */
package com.obnelor.reflog.features.search

import app.ui.UiText

data class SearchTab(
    val id: String,
    val title: UiText,
    val viewType: Int
)
