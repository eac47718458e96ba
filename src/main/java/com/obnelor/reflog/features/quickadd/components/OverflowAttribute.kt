/*
 * Holds a label, an icon resource and a click action for one overflow attribute entry.
 */
package com.obnelor.reflog.features.quickadd.components

internal data class OverflowAttribute(
    val label: String,
    val leadingIconRes: Int,
    val onClick: () -> Unit
)
