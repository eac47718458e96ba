package app.notes.dao

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.checklist.ChecklistMetadata
import app.notes.mapping.getThemeColor
import app.notes.mapping.playStatusSound
import app.notes.query.toColor
import app.notes.query.toIconRes
import app.notes.query.toLabelRes
import app.notes.query.toSecondaryIconRes
import app.notes.query.toggled
import app.sorting.Project
import app.theme.ThemeResources
import app.theme2.ResolvedThemeColors
import colors.listColor
import com.obnelor.reflog.core.sonification.SonificationManager
import notes.ItemStatus

/**
 * What the status controls of lists, the board and the widgets read about a task status: where a
 * tap moves it, its colour, icon, background, label and sound. Each member hands on to the status
 * mappers in app.notes.query and app.notes.mapping.
 */
object ColorUtils {
    /** A tap moves to do and done; with [cancel] (a long press) it moves to cancelled and back. */
    @JvmStatic
    fun toggledStatus(status: ItemStatus, cancel: Boolean): ItemStatus = status.toggled(cancel)

    @JvmStatic
    fun toggleCompletion(status: ItemStatus, cancel: Boolean): ItemStatus = status.toggled(cancel)

    @JvmStatic
    fun next(status: ItemStatus, isLongPress: Boolean): ItemStatus = status.toggled(isLongPress)

    /** A checked task is done, an unchecked one is to do, whatever its checklist holds. */
    @JvmStatic
    fun resolveStatus(checklist: ChecklistMetadata?, checked: Boolean): ItemStatus =
        if (checked) ItemStatus.DONE else ItemStatus.PENDING

    @JvmStatic
    fun playStatusSound(status: ItemStatus, sonificationManager: SonificationManager) =
        status.playStatusSound(sonificationManager)

    @JvmStatic
    fun getStatusColor(status: ItemStatus, context: Context): Int = status.toColor(context)

    @JvmStatic
    fun color(status: ItemStatus, context: Context): Int = status.toColor(context)

    @JvmStatic
    fun statusColor(status: ItemStatus, palette: ResolvedThemeColors): Int = status.toColor(palette)

    @JvmStatic
    fun getSourceColor(status: ItemStatus, theme: ThemeResources): Int = status.getThemeColor(theme)

    /** The mark drawn inside the status frame; pending has none. */
    @JvmStatic
    fun statusIconRes(status: ItemStatus): Int? = status.toSecondaryIconRes()

    @JvmStatic
    fun iconRes(status: ItemStatus): Int? = status.toSecondaryIconRes()

    /** The status frame behind the mark; cancelled has none. */
    @JvmStatic
    fun statusBackgroundRes(status: ItemStatus): Int? = status.toIconRes()

    @JvmStatic
    fun backgroundRes(status: ItemStatus): Int? = status.toIconRes()

    @JvmStatic
    fun statusDrawable(status: ItemStatus, context: Context): Drawable? =
        status.toIconRes()?.let { ContextCompat.getDrawable(context, it) }

    /** The string resource that names the status (the snackbar text after a toggle). */
    @JvmStatic
    fun colorForPriority(status: ItemStatus): Int = status.toLabelRes()

    @JvmStatic
    fun colorInt(project: Project): Int? = listColor(project)
}
