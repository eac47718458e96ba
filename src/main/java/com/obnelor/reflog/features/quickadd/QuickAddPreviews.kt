/*
 * Composable lambdas that preview quick-add syntax. The first builds a padded column: a date
 * title, a 6 dp spacer, a call to a with a color-scheme color, another 6 dp spacer, and a time
 * title. The other three emit token examples in order through exampleItem, each with a literal
 * value, a string-resource label and a TokenType. Their layout is left to the caller.
 */
package com.obnelor.reflog.features.quickadd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.a
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.AppStrings
import o7.TokenType

internal object QuickAddPreviews {
    /**
     * padding(12.dp, 10.dp) gives 12 dp horizontal and 10 dp vertical padding. Both titles share
     * the same color and typography calls, so they match.
     */
    val firstPreview: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(12.dp, 10.dp),
            verticalArrangement = Arrangement.j(),
            horizontalAlignment = Alignment.k()
        ) {
            Text(
                text = stringResource(AppStrings.dateTitle),
                color = MaterialTheme.colorScheme.W(),
                style = MaterialTheme.typography.d()
            )
            Spacer(modifier = Modifier.i(6.dp))
            a(color = MaterialTheme.colorScheme.a0())
            Spacer(modifier = Modifier.i(6.dp))
            Text(
                text = stringResource(AppStrings.timeTitle),
                color = MaterialTheme.colorScheme.W(),
                style = MaterialTheme.typography.d()
            )
        }
    }

    /**
     * All four examples, p1 to p4, are PRIORITY tokens and are emitted in that order.
     */
    val priorityPreview: @Composable () -> Unit = {
        exampleItem(
            value = "p1",
            label = stringResource(AppStrings.priorityP1),
            type = TokenType.PRIORITY
        )
        exampleItem(
            value = "p2",
            label = stringResource(AppStrings.priorityP2),
            type = TokenType.PRIORITY
        )
        exampleItem(
            value = "p3",
            label = stringResource(AppStrings.priorityP3),
            type = TokenType.PRIORITY
        )
        exampleItem(
            value = "p4",
            label = stringResource(AppStrings.priorityP4),
            type = TokenType.PRIORITY
        )
    }

    /**
     * Project tokens start with #. The second example shows that a name containing a space is
     * wrapped in double quotes after the #, giving the value #"my project".
     */
    val projectPreview: @Composable () -> Unit = {
        exampleItem(
            value = "#work",
            label = stringResource(AppStrings.projectLabel),
            type = TokenType.PROJECT
        )
        exampleItem(
            value = "#\"my project\"",
            label = stringResource(AppStrings.projectExample),
            type = TokenType.PROJECT
        )
    }

    /**
     * Tag tokens start with @ and follow the same quoting rule, so a name with a space is written
     * as @"tag name".
     */
    val tagPreview: @Composable () -> Unit = {
        exampleItem(
            value = "@home",
            label = stringResource(AppStrings.tagLabel),
            type = TokenType.TAG
        )
        exampleItem(
            value = "@\"tag name\"",
            label = stringResource(AppStrings.tagExample),
            type = TokenType.TAG
        )
    }
}
