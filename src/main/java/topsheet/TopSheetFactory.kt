package topsheet

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.obnelor.reflog.widgets.topsheet.TopSheetDialog

object TopSheetFactory {
    /** A [TopSheetDialog] showing [layoutId], closed by a tap outside it. */
    fun createTopSheet(context: Context, layoutId: Int): AppCompatDialog =
        TopSheetDialog(context, 0).apply {
            setContentView(layoutId)
            setCanceledOnTouchOutside(true)
        }
}
