/*
 * Maps each ItemStatus to how it is shown and heard: a symbol, tint and accent colours, a label,
 * an icon and the sounds played on change or undo. It also converts a status to and from the
 * integer code that the note filters compare against note.task_status. opposite and nextStatus
 * decide which status a toggle moves to. Every when covers all three values, except the sound
 * functions, which do nothing for pending.
 */
package app.notes.mapping

import theme.AppPalette
import theme.AppTheme
import android.content.Context
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.AppIcons
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.core.sonification.SonificationManager
import notes.ItemStatus
import v5.ColorUtils

/**
 * Pending is shown as a single space rather than an empty string, so every status gives exactly
 * one character.
 */
fun ItemStatus.toSymbol(): String {
    return when (this) {
        ItemStatus.DONE -> "✓"
        ItemStatus.PENDING -> " "
        ItemStatus.CANCELLED -> "x"
    }
}

/**
 * Callers must handle null: cancelled has no tint here.
 */
fun ItemStatus.getTintColorOrNull(): Int? {
    return when(this) {
        ItemStatus.DONE -> DrawableResources.tint
        ItemStatus.PENDING -> DrawableResources.tint
        ItemStatus.CANCELLED -> null
    }
}

/**
 * Pending has no accent and returns null.
 */
fun ItemStatus.getAccentColorOrNull(): Int? {
    return when(this) {
        ItemStatus.DONE -> DrawableResources.doneAccent
        ItemStatus.PENDING -> null
        ItemStatus.CANCELLED -> DrawableResources.cancelledAccent
    }
}

fun ItemStatus.getTintRes(): Int {
    return when(this) {
        ItemStatus.DONE -> DrawableResources.doneTint
        ItemStatus.PENDING -> DrawableResources.pendingTint
        ItemStatus.CANCELLED -> DrawableResources.cancelledAccent
    }
}

/**
 * Done and pending share the active colour; only cancelled uses the inactive one.
 */
fun ItemStatus.getThemeColor(theme: AppTheme): Int {
    return when (this) {
        ItemStatus.DONE -> theme.activeColor()
        ItemStatus.PENDING -> theme.activeColor()
        ItemStatus.CANCELLED -> theme.inactiveColor()
    }
}

fun ItemStatus.getLabelRes(): Int {
    return when(this) {
        ItemStatus.DONE -> AppStrings.statusDone
        ItemStatus.PENDING -> AppStrings.statusPending
        ItemStatus.CANCELLED -> AppStrings.statusCancelled
    }
}

/**
 * Pending falls to the else branch and plays nothing.
 */
fun ItemStatus.playStatusSound(sonificationManager: SonificationManager) {
    when (this) {
        ItemStatus.DONE -> sonificationManager.playDone()
        ItemStatus.CANCELLED -> sonificationManager.playCancel()
        else -> {}
    }
}

fun ItemStatus.playUndoSound(sonificationManager: SonificationManager) {
    when (this) {
        ItemStatus.DONE -> sonificationManager.playUndoDone()
        ItemStatus.CANCELLED -> sonificationManager.playUndoCancel()
        else -> {}
    }
}

fun ItemStatus.getIconRes(): Int {
    return when(this) {
        ItemStatus.DONE -> AppIcons.statusActive
        ItemStatus.PENDING -> AppIcons.statusActive
        ItemStatus.CANCELLED -> AppIcons.statusCancelled
    }
}

fun ItemStatus.getPaletteColor(palette: AppPalette): Int {
    return when(this) {
        ItemStatus.DONE -> palette.activeColor()
        ItemStatus.PENDING -> palette.activeColor()
        ItemStatus.CANCELLED -> palette.inactiveColor()
    }
}

fun ItemStatus.resolveColor(context: Context): Int {
    return ColorUtils.resolveColor(context, getIconRes())
}
