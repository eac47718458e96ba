/*
 * Holds reusable composable slot lambdas, each rendering one string resource as Text or one
 * drawable as an Icon, for passing into the slot parameters of app bars, buttons and labels. The
 * values are created once with the object, so every caller shares the same lambda instances. The
 * string and drawable lookups run only when a lambda is composed, using the resources current at
 * that time.
 */
package com.obnelor.reflog.features.tags.select

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.ResourceIds

object TagListComposables {

    val titleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.heading_text)
        )
    }

    /**
     * Renders the leading icon, not text; the null contentDescription marks it as decorative, so
     * accessibility services skip it.
     */
    val subtitleLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.leading_icon),
            contentDescription = null
        )
    }

    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.trailing_icon),
            contentDescription = stringResource(ResourceIds.trailing_icon_description)
        )
    }

    /**
     * The RowScope receiver lets this be passed straight into a button's content slot; the three
     * RowScope lambdas differ only in which action string they show.
     */
    val buttonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.primary_action)
        )
    }

    val secondButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.secondary_action)
        )
    }

    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.dismiss_action)
        )
    }

    val labelLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.label_text)
        )
    }

    val secondLabelLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.caption_text)
        )
    }

    /**
     * Reuses the primary action string as the icon's spoken description, so this icon and
     * buttonLambda's text read the same to accessibility services.
     */
    val iconLabelLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableIds.primary_action_icon),
            contentDescription = stringResource(ResourceIds.primary_action)
        )
    }

}
