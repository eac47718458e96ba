/*
 * Uses the list's parsed color, or the theme default when none results.
 */
package app.mapping

import android.content.Context
import app.sorting.BoardList2
import app.ui.resolveThemeAttr
import com.obnelor.reflog.ColorRes

fun resolveColor(boardList: BoardList2?, context: Context) = boardList?.parseColor()
    ?: context.resolveThemeAttr(ColorRes.defaultColor)
