/*
 * Holds a plan feature as drawable and string resource ids with an optional tap callback, for the
 * plan cards of the purchase widgets.
 */
package com.obnelor.reflog.features.purchases.widgets

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal data class PlanFeature(@DrawableRes val icon: Int,
                       @StringRes val title: Int,
                       @StringRes val info: Int,
                       val onTap: (() -> Unit)? = null)
