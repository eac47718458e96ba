/*
 * Builds a dialog that offers a choice of verification methods. It reports the tapped method to
 * onSelected, or null when the tapped id matches no VerificationMethod.
 */
package com.obnelor.reflog.features.user.account.verify

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.zeroAsNull
import dialogs.OptionDialog
object MethodPickerDialog {

    fun show(context: Context, methods: List<VerificationMethod>, onSelected: (VerificationMethod?) -> Unit) {
        // A method is left out of the dialog when zeroAsNull gives null for its titleRes or its
        // descriptionRes.
        val options = methods.mapNotNull { method ->
            val title = method.titleRes.zeroAsNull()?.let { context.getString(it) }
            val desc = method.descriptionRes.zeroAsNull()
            if (title != null && desc != null) {
                OptionDialog.OptionItem(
                    id = method.id,
                    label = title,
                    icon = desc
                )
            } else null
        }

        OptionDialog.show(
            context = context,
            title = context.getString(R.string.verify_title),
            items = options,
            selectedId = null,
            onClick = {
                val picked = VerificationMethod.values().firstOrNull { method -> method.id == it.id }
                onSelected(picked)
            }
        )

    }
}
