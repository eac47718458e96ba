package com.obnelor.reflog.features.user

/**
 * A full-width separator row of the user page.
 */
object DividerItem
