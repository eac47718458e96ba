package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.StringRes

// Label contents for the text buttons of the share entry screen.
internal object ShareEntryComposables {

    /**
     * The icon of the title field's clear button.
     */
    val textButtonIcon: Int = com.obnelor.reflog.R.drawable.ic_close

    /**
     * Stored as properties so every caller passes one shared lambda instance; the label text is
     * still read from resources each time it composes.
     */
    val firstButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.firstButtonLabel))
    }

    val secondButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.secondButtonLabel))
    }

    val thirdButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringRes.thirdButtonLabel))
    }
}
