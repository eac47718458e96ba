package ya

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import topsheet.TopSheetFactory

/**
 * The sheets that open from the top of the screen, for the two frames of BottomSheetDialogs.
 */
object DialogSheets {
    fun createStyled(context: Context, layoutId: Int): AppCompatDialog = TopSheetFactory.createTopSheet(context, layoutId)

    fun createStyledAlt(context: Context, layoutId: Int): AppCompatDialog = TopSheetFactory.createTopSheet(context, layoutId)
}
