/*
 * Fills in missing completedAt values for checklist items once. A flag in the private "db_repairs"
 * preferences makes later calls return early.
 */
package app.repair

import android.content.Context
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.d

// One-off repair: fills missing completedAt values of checklist items and
// remembers that it has run.
object CompletedAtRepair {

    private const val completedAtFilledKey = "completed_at_filled_v1"

    fun repairCompletedAt(context: Context) {
        val shared = context.getSharedPreferences("db_repairs", Context.MODE_PRIVATE)
        val alreadyDone = shared.getBoolean(completedAtFilledKey, false)

        if (alreadyDone) {
            return
        }

        val repo = ReflogApp.database
        val updated = repo.checkListDao().fillMissingCompletedAt()

        d { "fill missing completedAt count for checklist items: $updated" }
        // The flag is set only after the fill returns, so a fill that throws runs again on the
        // next call.
        shared.edit().putBoolean(completedAtFilledKey, true).apply()
    }
}
