package dialogs

import android.content.Context
import dialog2.ConfirmType
import dialog2.showConfirm

/** The confirmation dialog of type; confirm runs on its positive button. */
fun showConfirmDialog(context: Context, type: ConfirmType, confirm: () -> Unit) = type.showConfirm(context, confirm)
