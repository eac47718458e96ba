/*
 * Holds a plan feature as drawable and string resource ids with an optional tap callback, and is
 * visible only inside this file.
 */
package com.obnelor.reflog.features.purchases.widgets

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

private data class PlanFeature(@DrawableRes val icon: Int,
                       @StringRes val title: Int,
                       @StringRes val info: Int,
                       val onTap: (() -> Unit)? = null)
