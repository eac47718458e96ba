/*
 * Bundles three string resource ids per dialog kind (title, message, button label) so the dialog
 * helpers can read them from one object. Because the class is sealed, the set of kinds is fixed to
 * the objects below, and a when over DialogType can be exhaustive. Several kinds share resources
 * instead of having their own.
 */
package pa

import com.obnelor.reflog.StringRes

/**
 * Each Int is a string resource id handed straight to the builder's setTitle, setMessage and
 * button setters.
 */
sealed class DialogType(val title: Int, val message: Int, val buttonLabel: Int) {

    object Warning: DialogType(
        title = StringRes.warningTitle,
        message = StringRes.warningMessage,
        buttonLabel = StringRes.warningConfirm
    )

    /**
     * Reuses the Warning confirm label, so Danger differs from Warning only in title and message.
     */
    object Danger: DialogType(
        title = StringRes.dangerTitle,
        message = StringRes.dangerMessage,
        buttonLabel = StringRes.warningConfirm
    )

    object Info: DialogType(
        title = StringRes.infoTitle,
        message = StringRes.infoMessage,
        buttonLabel = StringRes.okay
    )

    object Delete: DialogType(
        title = StringRes.deleteTitle,
        message = StringRes.deleteMessage,
        buttonLabel = StringRes.deleteConfirm
    )

    object Save: DialogType(
        title = StringRes.saveTitle,
        message = StringRes.saveMessage,
        buttonLabel = StringRes.confirm
    )

    object Discard: DialogType(
        title = StringRes.discardTitle,
        message = StringRes.discardMessage,
        buttonLabel = StringRes.confirm
    )

    object Reset: DialogType(
        title = StringRes.resetTitle,
        message = StringRes.resetMessage,
        buttonLabel = StringRes.confirm
    )

    object Exit: DialogType(
        title = StringRes.exitTitle,
        message = StringRes.exitMessage,
        buttonLabel = StringRes.exitConfirm
    )

    object Logout: DialogType(
        title = StringRes.logoutTitle,
        message = StringRes.logoutMessage,
        buttonLabel = StringRes.logoutConfirm
    )

    /**
     * Carries the same three ids as Discard, so both kinds show identical text.
     */
    object Remove: DialogType(
        title = StringRes.discardTitle,
        message = StringRes.discardMessage,
        buttonLabel = StringRes.confirm
    )

    object Clear: DialogType(
        title = StringRes.clearTitle,
        message = StringRes.clearMessage,
        buttonLabel = StringRes.clearConfirm
    )

    object Reminder2: DialogType(
        title = StringRes.reminderTitle,
        message = StringRes.reminderMessage,
        buttonLabel = StringRes.reminderConfirm
    )

    /**
     * Pairs the discard title with its own rename message and the generic confirm label.
     */
    object Rename: DialogType(
        title = StringRes.discardTitle,
        message = StringRes.renameMessage,
        buttonLabel = StringRes.confirm
    )

    /**
     * Used with showNeutralConfirm, this kind gives a single acknowledge button.
     */
    object ForcedLogout: DialogType(
        title = StringRes.forcedLogoutTitle,
        message = StringRes.forcedLogoutMessage,
        buttonLabel = StringRes.forcedLogoutConfirm
    )
}
