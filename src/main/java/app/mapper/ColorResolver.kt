/*
 * Gives a list's parsed colour, or the default list colour when missing or unparsable.
 */
package app.mapper

import android.content.Context
import board.ListSummary
import com.obnelor.reflog.ColorIds
import utils.ColorUtils

fun resolveColor(listSummary: ListSummary?, context: Context): Int {
    return listSummary?.parseTaskServerId() ?: ColorUtils.getColor(context, ColorIds.defaultListColor)
}
