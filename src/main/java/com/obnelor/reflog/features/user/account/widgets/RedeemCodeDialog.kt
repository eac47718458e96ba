/*
 * Shows a bottom sheet where the user enters a code, checks it locally, and hands accepted text to
 * the caller before closing. Every view lookup is nullable. If the input layout or edit text is
 * missing, the sheet still shows but has no redeem handler, keyboard request or error clearing. A
 * missing link view only skips the link setup.
 */
package com.obnelor.reflog.features.user.account.widgets

import android.content.Context
import android.view.View
import android.widget.EditText
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.openLink
import com.obnelor.reflog.utils.removeErrorOnChange
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.setClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import v5.TextResource
import v5.TextUtils
import app.ui.toStringValue
import v5.toTextResource
import app.ui.setVisible
import app.ui.showKeyboard
import v5.textOf

object RedeemCodeDialog {
    fun showRedeemDialog(context: Context, accountUrl: String?, redeemCallback: (String) -> Unit) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.redeem_code_sheet)

        dialog.findViewById<TextInputLayout>(R.id.code_input_layout)?.let { codeInputlayout ->
            dialog.findViewById<EditText>(R.id.code_edit_text)?.let { codeView ->
                dialog.findViewById<View>(R.id.redeem_link)?.let { amazonView ->
                    amazonView.setVisible(!accountUrl.isNullOrBlank())
                    // The link is visible only for a non-blank accountUrl. The null check inside
                    // the listener guards the click separately from that visibility rule.
                    amazonView.setOnClickListener {
                        accountUrl?.let {
                            context.openLink(it)
                        }
                    }
                }

                codeInputlayout.removeErrorOnChange()

                // The keyboard request is deferred through withDelay rather than made immediately.
                withDelay(60) {
                    codeView.showKeyboard()
                }

                dialog.setClickListener(R.id.redeem_button) {
                    redeemIfValid(codeView, redeemCallback, dialog, codeInputlayout)
                }
            }
        }

        dialog.show()
    }

    /**
     * On success the text is read again, passed to the callback, and the dialog is dismissed. On
     * failure the dialog stays open and the error message is shown on the input layout.
     */
    private fun redeemIfValid(codeView: EditText, redeemCallback: (String) -> Unit, dialog: BottomSheetDialog, codeInputlayout: TextInputLayout) {
        val validation = validateCode(codeView.textOf())

        if (validation.first) {
            redeemCallback.invoke(codeView.textOf())
            dialog.dismiss()
        } else {
            codeInputlayout.error = validation.second.toStringValue(codeView.context)
        }
    }

    /**
     * Returns whether the code is acceptable plus an error message. Both failure checks use the
     * same message. Length counts whitespace, so "  ab" passes while "abc" fails. Four spaces are
     * rejected by the blank check even though their length is 4. The empty message returned on
     * success is never read.
     */
    private fun validateCode(code: String): Pair<Boolean, TextResource> {
        if (code.isBlank()) {
            return false to TextUtils.fromRes(R.string.invalid_code_error)
        }

        if (code.length < 4) {
            return false to TextUtils.fromRes(R.string.invalid_code_error)
        }

        return true to "".toTextResource()
    }
}
