/*
 * Holds one composable lambda that shows the quick-add help sheet and passes its dismiss callback
 * through to it.
 */
package app.notes.tagsuggest

import androidx.compose.runtime.Composable
import com.obnelor.reflog.features.quickadd.QuickAddHelpSheet as HelpBottomSheet

object ComposeContentHolder {
    val content: @Composable (dismiss: () -> Unit) -> Unit = { dismiss ->
        HelpBottomSheet(dismiss)
    }
}
