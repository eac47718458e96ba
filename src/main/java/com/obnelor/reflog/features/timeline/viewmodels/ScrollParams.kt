/*
 * Groups scroll options: dispatching on, delay 30, no smooth scroll.
 */
package com.obnelor.reflog.features.timeline.viewmodels

data class ScrollParams(
        val dispatch: Boolean = true,
        val delay: Int = 30,
        val smoothScroll: Boolean = false
)
