/*
 * One icon-and-text row. isAvailable is re-run on every filter and defaults to always true.
 */
package com.obnelor.reflog.features.whatsnew

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable

@Immutable
data class WhatsNewRow(@DrawableRes val icon: Int, @StringRes val title: Int, @StringRes val subtitle: Int,  val isAvailable: () -> Boolean = { true })
