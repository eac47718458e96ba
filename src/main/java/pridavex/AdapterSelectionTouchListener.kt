package pridavex

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.widgets.adapter.StatefulItem
import t3.p_2

/**
 * Holders that are not StatefulItem yield null. Empty space yields MatchResults.getNoMatch()
 * rather than null.
 */
class AdapterSelectionTouchListener(recyclerView: RecyclerView) : SelectionTouchListener(recyclerView) {

    override fun resolveHolderAction(e: MotionEvent, holder: RecyclerView.e0_2): p_2.a_2<String>? {
        return (holder as? StatefulItem)?.getState()
    }

    override fun resolveEmptyAction(): p_2.a_2<String>? {
        return MatchResults.getNoMatch()
    }

}
