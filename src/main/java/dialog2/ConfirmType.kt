/*
 * Lists the fixed kinds of confirmation, each a singleton carrying string resource ids for the
 * dialog's title, message and button label. Several kinds share resources: Warning reuses the Info
 * button label, Dismissal has the same three ids as Caution, and Logout differs from Caution only
 * in its message.
 */
package dialog2

import com.obnelor.reflog.R
import androidx.annotation.StringRes
import com.obnelor.reflog.ResourceIds

/**
 * Being sealed, ConfirmType can only be one of the objects below, so a when over it can be
 * exhaustive.
 */
sealed class ConfirmType(@StringRes val title: Int, @StringRes val message: Int, @StringRes val buttonText: Int) {
    object Info: ConfirmType(R.string.infoTitle, R.string.infoMessage, R.string.infoButton)
    object Warning: ConfirmType(R.string.warningTitle, R.string.warningMessage, R.string.infoButton)
    object Danger: ConfirmType(R.string.dangerTitle, R.string.dangerMessage, R.string.positiveButton)
    object Success: ConfirmType(R.string.successTitle, R.string.successMessage, R.string.successButton)
    object Neutral: ConfirmType(R.string.neutralTitle, R.string.neutralMessage, R.string.neutralButton)
    object Caution: ConfirmType(R.string.cautionTitle, R.string.cautionMessage, R.string.neutralButton)
    object Alert: ConfirmType(R.string.alertTitle, R.string.alertMessage, R.string.neutralButton)
    object Prompt: ConfirmType(R.string.promptTitle, R.string.promptMessage, R.string.promptButton)
    object Notice: ConfirmType(R.string.noticeTitle, R.string.noticeMessage, R.string.noticeButton)
    object Dismissal: ConfirmType(R.string.cautionTitle, R.string.cautionMessage, R.string.neutralButton)
    object Removal: ConfirmType(R.string.removalTitle, R.string.removalMessage, R.string.removalButton)
    object Reset: ConfirmType(R.string.resetTitle, R.string.resetMessage, R.string.resetButton)
    object Logout: ConfirmType(R.string.cautionTitle, R.string.logoutMessage, R.string.neutralButton)
}
