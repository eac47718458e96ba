/*
 * Exposes a CharSequence title, so styled text can pass through unchanged.
 */
package com.obnelor.reflog.widgets.adapter

interface TitleProvider {
    val title: CharSequence
}
