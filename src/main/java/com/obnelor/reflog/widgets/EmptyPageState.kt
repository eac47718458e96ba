/*
 * Holds an empty page's title, body, image and optional calls to action; emptyState gives one with
 * an empty title and body and no actions.
 */
package com.obnelor.reflog.widgets

import v5.TextResource
import v5.toTextResource

data class EmptyPageState(
    val title: TextResource,
    val content: TextResource,
    val image: Int,
    val cta: TextResource? = null,
    val secondaryCta: TextResource? = null
) {
    companion object {
        fun emptyState(image: Int): EmptyPageState {
            return EmptyPageState(title = "".toTextResource(), content = "".toTextResource(), image = image)
        }
    }
}
