/*
 * Runs the onboarding setup actions and answers whether any onboarding data exists.
 * refreshAllLocked holds OnboardingSync while it schedules the reminder, creates tasks and then
 * creates the routine task, in that order. Each action has its own guard, so one failure does not
 * stop the rest.
 */
package com.obnelor.reflog.features.onboarding

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.features.onboarding.pages.CalendarSyncViewModel
import com.obnelor.reflog.features.onboarding.pages.OnboardingViewModel2
import com.obnelor.reflog.features.onboarding.pages.ReminderViewModel
import com.obnelor.reflog.features.onboarding.pages.routine.RoutineViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock

class OnboardingCompletionChecker (
        private val reminderViewModel: ReminderViewModel,
        private val tasksViewModel: OnboardingViewModel2,
        private val routineViewModel: RoutineViewModel,
        private val calendarViewModel: CalendarSyncViewModel
) {

    suspend fun refreshAllLocked() {

        // Holding the lock makes concurrent refreshes run one after another, and withLock releases
        // it even when cancellation is thrown inside.
        OnboardingSync.withLock {
            runSafely {
                reminderViewModel.scheduleDefaultReminder()
            }

            runSafely {
                tasksViewModel.createTasks()
            }

            runSafely {
                routineViewModel.createRepeatingTask()
            }
        }
    }

    fun isLoadingAny(): Boolean {
        // True once either the tasks or the routine task has been created.
        return tasksViewModel.tasksCreated || routineViewModel.isCreated()
    }

    fun hasAnyData(): Boolean {
        // Also true when data is pending or imported: tasks still to create, a routine draft, or
        // an imported calendar.
        return isLoadingAny() ||
                tasksViewModel.shouldCreateTasks() ||
                routineViewModel.state.draft() != null ||
                calendarViewModel.state.imported
    }

    // Reports failures of the block; cancellation is passed on.
    private suspend fun runSafely(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported as a
            // failure.
            throw e
        } catch (e: Exception) {
            // Other exceptions are reported and swallowed, so the next action still runs; Errors
            // are not caught.
            ReflogApp.getInstance().getInitializers().logException(e)
        }
    }
}
