package extensions

import android.widget.EditText
import androidx.core.widget.NestedScrollView

/**
 * The field grows up to maxLines lines and scrolls beyond that.
 */
fun limitLines(editText: EditText, maxLines: Int) {
    editText.maxLines = maxLines
}

fun NestedScrollView.scrollToTop() {
    scrollTo(0, 0)
}
