/*
 * Runs the screen for choosing how a task repeats. It keeps a RepetitionState that starts as a
 * weekly default and takes the RepeatingTaskRoute's values when a route is present. Actions from
 * the repetition component are reduced into a new state. renderState then pushes that state to the
 * route and binds it back into the component. The close button and back press both run
 * commitSelection, which merges the selected week days and validates them; on success it posts the
 * result on the ResultBus and navigates back.
 */
package com.obnelor.reflog.features.task.repeating

import actions.Action
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.reminders.ReminderValidation
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.getWeekStart
import app.reminders.ui.RepeatController as RepetitionComponent
import app.reminders.ui.RepetitionState
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.repeat.RepeatingTaskRoute
import app.toolbar.AppToolbar
import java.time.LocalDate
import java.time.ZoneId

class TaskRepetitionSelectorFragment: BaseRouteFragment() {
    private lateinit var repetitionComponent: RepetitionComponent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.task_repetition_selector_fragment, container, false)
    }

    override fun onDestroyView() {
        val routerPath = getRouterPath() as? RepeatingTaskRoute
        if (routerPath != null) {
            // Week days are read from the component, not from state, so they are merged in here;
            // the route then gets the current selection even when the view is torn down without a
            // commit.
            routerPath.applyState(state.copy(metadata = state.metadata.copy(weekly = repetitionComponent.getWeekDays())))
        }
        repetitionComponent.flush()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        commitSelection(backRequested = true)
        return false
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.task_repeating_details_title)
    }

    override fun getScreenName(): String = "repeating_task_repetition"

    fun getSubtitle(): String? {
        return ""
    }

    /**
     * The first lambda casts the stored value to RepetitionState and the second returns the new
     * value unchanged, so processAction can cast the reduced result back.
     */
    private val reducer = RepetitionComponent.RepeatStateReducer({ it as RepetitionState }, { _, it -> it })
    /**
     * Snapshot of the route-loaded state that commitSelection uses to spot an unchanged selection;
     * it stays null without a route, which turns that check off.
     */
    private var originalState: RepetitionState? = null

    private var state = RepetitionState(
        mode = RepeatMode.WEEKLY,
        metadata = RepetitionMetadata.createDefault(),
        startTime = LocalDate.now(),
        endTime = null,
        startTimeFrozen = false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppToolbar.create(this)
        view.findViewById<View>(R.id.repeating_task_details_close).setOnClickListener {
            commitSelection(backRequested = false)
        }

        val route = getRouterPath() as? RepeatingTaskRoute
        if (route != null) {
            state = RepetitionState(
                mode = route.mode,
                metadata = route.metadata,
                startTime = route.startTime,
                endTime = route.time,
                startTimeFrozen = route.enabled
            )

            originalState = state
        }

        // Built after state is loaded so the first renderState binds the route's values; being
        // lateinit, it must exist before renderState or onDestroyView touch it.
        repetitionComponent = RepetitionComponent(this, view, showDetail = false, onAction = ::processAction)

        renderState()
    }

    private fun processAction(action: Action) {
        if (action is RepetitionComponent.RepeatAction) {
            state = reducer.reduce(state, action) as RepetitionState
            renderState()
        }
    }

    private fun renderState() {
        val route = getRouterPath() as? RepeatingTaskRoute
        route?.applyState(state)

        repetitionComponent.bind(state)
    }

    private fun commitSelection(backRequested: Boolean) {
        val weekly = repetitionComponent.getWeekDays()
        val previousState = originalState
        val newState = state.copy(metadata = state.metadata.copy(weekly = weekly))
        state = newState

        // A change that only touches the timezone is not reported back
        if (backRequested && previousState != null && previousState == newState.copy(metadata = newState.metadata.copy(timezone = previousState.metadata.timezone))) {
            // Putting the original timezone into the new state makes the two equal exactly when
            // every other field matches. For example, the same week days with only a new timezone
            // end here with nothing posted. This shortcut covers only back presses; the close
            // button always validates.
            d { "Before and after state are same except the timezone. Don't send results" }
            getRouterPath()?.navigateBack()
            return
        }

        val error = ReminderValidation.validateRepeatSettings(state.metadata, state.mode, weekly)

        // On a validation error nothing is posted and the screen stays open, with the mode shown
        // again and the state re-rendered.
        if (error != null) {
            repetitionComponent.showMode(state.mode)
            renderState()
        } else {
            // Final metadata comes from the mode, the device's week start, the selected days and
            // the existing metadata, using the system default zone.
            val updatedMetadata = RepetitionMetadata.forMode(state.mode, requireContext().getWeekStart(), weekly, state.metadata, ZoneId.systemDefault())
            val stateWithWeekly = state.copy(metadata = updatedMetadata)
            // Receivers must listen on this same key to get the wrapped state.
            ResultBus.instance().post("task_repetition_mode", ResultBusEvents.wrap(stateWithWeekly))
            getRouterPath()?.navigateBack()
        }
    }
}
