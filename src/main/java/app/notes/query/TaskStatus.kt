/*
 * Maps each of the three task statuses to its symbol, icons, color, label, sound and haptic call
 * through extension functions. Most of them use an exhaustive when, so adding a status means
 * updating every mapping. Colors come either as resource ids, resolved later against a Context, or
 * straight from a ThemeColors or ResolvedThemeColors object.
 */
package app.notes.query

import android.content.Context
import notes.ItemStatus as TaskStatus
import app.theme2.ResolvedThemeColors
import app.theme2.ThemeColors
import app.ui.resolveThemeAttr
import com.obnelor.reflog.ColorRes
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.core.sonification.SonificationManager

/**
 * Each symbol is one character; PENDING is a single space.
 */
fun TaskStatus.toSymbol(): String {
    return when(this) {
        TaskStatus.DONE -> "✓"
        TaskStatus.PENDING -> " "
        TaskStatus.CANCELLED -> "x"
    }
}

/**
 * CANCELLED has no frame icon; toSecondaryIconRes supplies its cancelled icon instead.
 */
fun TaskStatus.toIconRes(): Int? {
    return when(this) {
        TaskStatus.DONE -> IconRes.task_status_frame
        TaskStatus.PENDING -> IconRes.task_status_frame
        TaskStatus.CANCELLED -> null
    }
}

/**
 * DONE gets the done mark, CANCELLED its own icon, and PENDING no second icon.
 */
fun TaskStatus.toSecondaryIconRes(): Int? {
    return when(this) {
        TaskStatus.DONE -> IconRes.task_status_done_mark
        TaskStatus.PENDING -> null
        TaskStatus.CANCELLED -> IconRes.task_status_cancelled
    }
}

/**
 * DONE and PENDING share one color and only CANCELLED differs, the same split used by toThemeColor
 * and both toColor functions.
 */
fun TaskStatus.toColorRes(): Int {
    return when(this) {
        TaskStatus.DONE -> ColorRes.status_color
        TaskStatus.PENDING -> ColorRes.status_color
        TaskStatus.CANCELLED -> ColorRes.status_cancelled_color
    }
}

fun TaskStatus.toThemeColor(theme: ThemeColors): Int {
    return when(this) {
        TaskStatus.DONE -> theme.statusColor
        TaskStatus.PENDING -> theme.statusColor
        TaskStatus.CANCELLED -> theme.cancelledStatusColor
    }
}

fun TaskStatus.toLabelRes(): Int {
    return when(this) {
        TaskStatus.DONE -> StringRes.task_status_done
        TaskStatus.PENDING -> StringRes.task_status_pending
        TaskStatus.CANCELLED -> StringRes.task_status_cancelled
    }
}

/**
 * PENDING makes no call; DONE and CANCELLED call different manager methods.
 */
fun TaskStatus.playSound(manager: SonificationManager) {
    when(this) {
        TaskStatus.DONE -> manager.playTaskStartSound()
        TaskStatus.CANCELLED -> manager.playTaskEndSound()
        TaskStatus.PENDING -> {}
    }
}

/**
 * These are the delayed counterparts of the calls in playSound.
 */
fun TaskStatus.playHaptic(manager: SonificationManager) {
    when(this) {
        TaskStatus.DONE -> manager.playTaskStartSoundDelayed()
        TaskStatus.CANCELLED -> manager.playTaskEndSoundDelayed()
        TaskStatus.PENDING -> {}
    }
}

/**
 * It returns the same ColorRes values as toColorRes, and toColor(context) passes them on to
 * resolveThemeAttr.
 */
fun TaskStatus.toIconResource(): Int {
    return when(this) {
        TaskStatus.DONE -> ColorRes.status_color
        TaskStatus.PENDING -> ColorRes.status_color
        TaskStatus.CANCELLED -> ColorRes.status_cancelled_color
    }
}

fun TaskStatus.toColor(context: Context): Int {
    return context.resolveThemeAttr(this.toIconResource())
}

/**
 * It reads already resolved colors from the palette, so no Context is needed.
 */
fun TaskStatus.toColor(palette: ResolvedThemeColors): Int {
    return when(this) {
        TaskStatus.DONE -> palette.statusColor
        TaskStatus.PENDING -> palette.statusColor
        TaskStatus.CANCELLED -> palette.cancelledStatusColor
    }
}
