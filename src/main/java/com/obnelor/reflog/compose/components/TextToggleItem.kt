/*
 * Pairs a value of any type with a string resource id for its label.
 */
package com.obnelor.reflog.compose.components

import androidx.annotation.StringRes

data class TextToggleItem<T>(val value: T, @StringRes val label: Int)
