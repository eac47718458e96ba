package v5

import android.view.View

/**
 * Short fades for hints and bars.
 */
object AnimationUtils {
    /**
     * Fades the view in (to [visibility] VISIBLE) or out (then sets GONE or INVISIBLE), then runs
     * [onEnd].
     */
    fun fade(view: View, visibility: Int, onEnd: () -> Unit = {}) {
        view.animate().cancel()
        if (visibility == View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(200L).withEndAction(onEnd).start()
        } else {
            view.animate().alpha(0f).setDuration(200L).withEndAction {
                view.visibility = visibility
                onEnd()
            }.start()
        }
    }
}
