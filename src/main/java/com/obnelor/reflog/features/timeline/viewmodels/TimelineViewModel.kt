/*
 * Holds the timeline screen state and applies user actions to it, saving view choices to
 * PreferencesStore. Each action enters handleAction, which reads the current state, copies it with
 * changed fields and pushes it through updateValue. The completed-tasks toggle writes the stored
 * config instead and posts a one-off ConfigSaved event. InitializeTimeline takes effect once.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import actions.Action
import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.ObservableStateHolder
import app.events.TransientEvent
import java.time.LocalDate
import settings.PreferencesStore
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction as CalendarEvents
class TimelineViewModel(private val userPreferences: PreferencesStore) : ObservableStateHolder<TimelineScreenState>(TimelineScreenState()) {
    /**
     * One-off signals sent through postEvent rather than kept in state.
     */
    sealed class TimelineEffect : TransientEvent {
        object ConfigSaved: TimelineEffect()
    }

    sealed class TimelineAction : Action {
        data class InitializeTimeline(val startDate: LocalDate, val dayMode: Boolean): TimelineAction(){
            /**
             * Prints the short name Initialize instead of the class name.
             */
            override fun toString(): String {
                return "Initialize(startDate=$startDate, dayMode=$dayMode)"
            }
        }

        data class ToggleTimelineView(val dayView: Boolean): TimelineAction(){
            override fun toString(): String {
                return "ToggleTimelineView(dayView=$dayView)"
            }
        }

        data class ToggleTimeBlockView(val active: Boolean): TimelineAction(){
            override fun toString(): String {
                return "ToggleTimeBlockView(active=$active)"
            }
        }

        data class OnScrollDateChanged(val date: LocalDate): TimelineAction() {
            override fun toString(): String {
                return "OnScrollDateChanged(date=$date)"
            }
        }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is TimelineAction.InitializeTimeline -> {
                val screenState = getCurrentValue()
                // Initialization runs once: any later InitializeTimeline, whatever its date or
                // mode, leaves the state untouched.
                if (screenState.initialized) {
                    return
                }

                // The time-block flag comes from stored preferences, not from the action, so a
                // choice saved by ToggleTimeBlockView is restored here.
                val timeblockViewOn = userPreferences.isTimeblockView()

                updateValue(
                        screenState.copy(
                                initialized = true,
                                dayMode = action.dayMode,
                                timeBlockViewActive = timeblockViewOn,
                                selectedDate = action.startDate
                        )
                )
            }

            is CalendarEvents.SelectDate -> {
                // Selecting a date updates it in any mode, unlike scroll changes.
                updateValue(getCurrentValue().copy(selectedDate = action.selection.date))
            }

            is TimelineAction.OnScrollDateChanged -> {
                val screenState = getCurrentValue()
                // Scrolling drives the selected date only when dayMode is false.
                if (!screenState.dayMode) {
                    // Repeated scroll callbacks for the same date cause no update.
                    if (screenState.selectedDate != action.date) {
                        updateValue(screenState.copy(selectedDate = action.date))
                    }
                }
            }

            is TimelineAction.ToggleTimelineView -> {
                // Saves the mode before updating the state. Initialization takes dayMode from its
                // action, so this class never reads the saved value back.
                userPreferences.setDayMore(action.dayView)
                updateValue(
                        getCurrentValue().copy(
                                dayMode = action.dayView
                        )
                )
            }

            is TimelineAction.ToggleTimeBlockView -> {
                userPreferences.setTimeblockView(action.active)

                // The state is read before updateValue so the old flag can be compared with the
                // requested one.
                val screenState = getCurrentValue()
                // Analytics fire only on a real change. Going from false to true tracks
                // timeblockEnter, while active=true when already active tracks nothing.
                if (action.active && !screenState.timeBlockViewActive) {
                    Analytics.track(AnalyticsEvents.timeblockEnter())
                } else if (!action.active && screenState.timeBlockViewActive) {
                    Analytics.track(AnalyticsEvents.timeblockExit())
                }

                updateValue(screenState.copy(timeBlockViewActive = action.active))
            }

            is CalendarEvents.ToggleShowCompletedTasks -> {
                // Changes only the stored config, not the screen state. Observers learn of it
                // through ConfigSaved.
                val currentConfig = userPreferences.getTimelineConfig()
                userPreferences.saveDefaultTimelineConfig(currentConfig.copy(showCompletedTasks = action.showCompletedTasks))
                postEvent(TimelineEffect.ConfigSaved)
            }
        }
    }
}
