/*
 * Immutable banner row data: title and body text, a drawable resource id, and an optional
 * call-to-action with its action.
 */
package com.obnelor.reflog.features.purchases

import androidx.annotation.DrawableRes
import app.ui.UiText as TextResource
import actions.Action

data class AddOnBanner(val title: TextResource, val content: TextResource, @DrawableRes val drawable: Int, val cta: TextResource? = null, val ctaAction: Action? = null)
