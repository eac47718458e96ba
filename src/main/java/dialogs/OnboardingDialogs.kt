package dialogs

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import app.ui.UiText
import app.ui.resolveText

/** A milestone dialog: title, description, an icon and two answers (an empty cta2 shows no second button). */
data class OnboardingDialogConfig(
    val title: UiText,
    val desc: UiText,
    @DrawableRes val icon: Int,
    val cta1: UiText,
    val cta2: UiText
)

object OnboardingDialogs {

    /** Shows the dialog; onResult gets true for cta1 and false for cta2; a dismissal answers nothing. */
    fun show(context: Context, config: OnboardingDialogConfig, onResult: (Boolean) -> Unit) {
        val builder = AlertDialog.Builder(context)
            .setIcon(config.icon)
            .setTitle(context.resolveText(config.title))
            .setMessage(context.resolveText(config.desc))
            .setPositiveButton(context.resolveText(config.cta1)) { _, _ -> onResult(true) }
        val negative = context.resolveText(config.cta2)
        if (negative.isNotEmpty()) {
            builder.setNegativeButton(negative) { _, _ -> onResult(false) }
        }
        builder.show()
    }
}
