/*
 * Pairs a snackbar action's label resource with its tap callback.
 */
package com.obnelor.reflog.utils

import ui.ImageResource

data class SnackbarAction(val label: ImageResource, val onTap: () -> Unit)
