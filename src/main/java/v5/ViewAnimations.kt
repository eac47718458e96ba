package v5

import android.view.View

/**
 * Small feedback animations for tapped controls.
 */
object ViewAnimations {

    /**
     * Grows the view a little and lets it spring back, so a tap on a stepper button shows.
     */
    fun bounce(view: View) {
        view.animate().cancel()
        view.animate().scaleX(1.15f).scaleY(1.15f).setDuration(80).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(80)
        }
    }
}
