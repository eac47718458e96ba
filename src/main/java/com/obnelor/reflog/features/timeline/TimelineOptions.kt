/*
 * An option with an optional label that setEnabled switches on or off.
 */
package com.obnelor.reflog.features.timeline

interface TimelineOptions {
    val label: String?
    val isEnabled: Boolean
    fun setEnabled(value: Boolean)
}
