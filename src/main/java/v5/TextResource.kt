package v5

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import app.ui.UiText
import app.ui.resolveText
import app.ui.toStringValue

/** A text given as a string resource or as plain text: the app's [UiText]. */
typealias TextResource = UiText

fun CharSequence.toTextResource(): TextResource = UiText.TextStr(this)

fun TextView.setTextResource(text: TextResource) {
    this.text = context.resolveText(text)
}

fun EditText.textOf(): String = text.toString()

object TextUtils {
    fun fromString(text: CharSequence): TextResource = UiText.TextStr(text)

    fun fromRes(id: Int): TextResource = UiText.TextRes(id)

    fun resolve(text: TextResource, context: Context): String = text.toStringValue(context)
}
