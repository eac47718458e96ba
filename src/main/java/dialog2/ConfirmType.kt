package dialog2

import androidx.annotation.StringRes
import com.obnelor.reflog.ResourceIds

/**
 * Each entry is a singleton bundling string resource ids for a dialog's title, message and button
 * label.
 */
sealed class ConfirmType(@StringRes val title: Int, @StringRes val message: Int, @StringRes val buttonText: Int) {
    object Info: ConfirmType(ResourceIds.infoTitle, ResourceIds.infoMessage, ResourceIds.infoButton)
    object Warning: ConfirmType(ResourceIds.warningTitle, ResourceIds.warningMessage, ResourceIds.infoButton)
    object Danger: ConfirmType(ResourceIds.dangerTitle, ResourceIds.dangerMessage, ResourceIds.positiveButton)
    object Success: ConfirmType(ResourceIds.successTitle, ResourceIds.successMessage, ResourceIds.successButton)
    object Neutral: ConfirmType(ResourceIds.neutralTitle, ResourceIds.neutralMessage, ResourceIds.neutralButton)
    object Caution: ConfirmType(ResourceIds.cautionTitle, ResourceIds.cautionMessage, ResourceIds.neutralButton)
    object Alert: ConfirmType(ResourceIds.alertTitle, ResourceIds.alertMessage, ResourceIds.neutralButton)
    object Prompt: ConfirmType(ResourceIds.promptTitle, ResourceIds.promptMessage, ResourceIds.promptButton)
    object Notice: ConfirmType(ResourceIds.noticeTitle, ResourceIds.noticeMessage, ResourceIds.noticeButton)
    /**
     * Dismissal reuses Caution's title, message and button, so editing those strings changes both
     * dialogs.
     */
    object Dismissal: ConfirmType(ResourceIds.cautionTitle, ResourceIds.cautionMessage, ResourceIds.neutralButton)
    object Removal: ConfirmType(ResourceIds.removalTitle, ResourceIds.removalMessage, ResourceIds.removalButton)
    object Reset: ConfirmType(ResourceIds.resetTitle, ResourceIds.resetMessage, ResourceIds.resetButton)
    /**
     * Logout shares Caution's title and the neutral button but has its own message.
     */
    object Logout: ConfirmType(ResourceIds.cautionTitle, ResourceIds.logoutMessage, ResourceIds.neutralButton)
}
