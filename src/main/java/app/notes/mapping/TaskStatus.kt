/*
 * Maps each ItemStatus to how it is shown and heard: a symbol, tint and accent colours, a label,
 * an icon and the sounds played on change or undo. It also converts a status to and from the
 * integer code that the note filters compare against note.task_status. opposite and nextStatus
 * decide which status a toggle moves to. Every when covers all three values, except the sound
 * functions, which do nothing for pending.
 */
package app.notes.mapping

import app.theme2.ResolvedThemeColors as AppPalette
import app.theme2.ThemeColors as AppTheme
import android.content.Context
import com.obnelor.reflog.R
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
        ItemStatus.DONE -> theme.statusColor
        ItemStatus.PENDING -> theme.statusColor
        ItemStatus.CANCELLED -> theme.cancelledStatusColor
    }
}

fun ItemStatus.getLabelRes(): Int {
    return when(this) {
        ItemStatus.DONE -> R.string.status_done
        ItemStatus.PENDING -> R.string.status_pending
        ItemStatus.CANCELLED -> R.string.status_cancelled
    }
}

/**
 * Pending falls to the else branch and plays nothing.
 */
fun ItemStatus.playStatusSound(sonificationManager: SonificationManager) {
    when (this) {
        ItemStatus.DONE -> sonificationManager.playTaskStartSound()
        ItemStatus.CANCELLED -> sonificationManager.playTaskEndSound()
        else -> {}
    }
}

fun ItemStatus.playUndoSound(sonificationManager: SonificationManager) {
    when (this) {
        ItemStatus.DONE -> sonificationManager.playTaskStartSoundDelayed()
        ItemStatus.CANCELLED -> sonificationManager.playTaskEndSoundDelayed()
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
        ItemStatus.DONE -> palette.statusColor
        ItemStatus.PENDING -> palette.statusColor
        ItemStatus.CANCELLED -> palette.cancelledStatusColor
    }
}

fun ItemStatus.resolveColor(context: Context): Int {
    return ColorUtils.resolveColor(context, getIconRes())
}
