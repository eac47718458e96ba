/*
 * Pairs a snackbar action's label resource with its tap callback.
 */
package com.obnelor.reflog.utils

import app.ui.UiText

data class SnackbarAction(val label: UiText, val onTap: () -> Unit)
