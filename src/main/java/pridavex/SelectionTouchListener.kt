package pridavex

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import t3.p_2

abstract class SelectionTouchListener(private val recyclerView: RecyclerView) : p_2<String>() {

    private var selectionEnabled = false

    /**
     * While selection is off, every event returns null. When no view is found, the empty action is
     * used. When a view has no holder, null is returned.
     */
    override fun a(e: MotionEvent): p_2.a_2<String>? {
        if (!selectionEnabled) {
            return null
        }

        val view = recyclerView.S(e.x, e.y) ?: return resolveEmptyAction()

        val holder = recyclerView.h0(view) ?: return null
        return resolveHolderAction(e, holder)
    }

    fun setSelectionEnabled(enabled: Boolean) {
        selectionEnabled = enabled
    }

    abstract fun resolveHolderAction(e: MotionEvent, holder: RecyclerView.e0_2): p_2.a_2<String>?

    abstract fun resolveEmptyAction(): p_2.a_2<String>?

}
