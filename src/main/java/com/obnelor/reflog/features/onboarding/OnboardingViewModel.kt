/*
 * Keeps the onboarding page list and the current page index. NextPage actions move forward and
 * advance() moves backward, and both pass over pages whose isBackEnabled is true. Each move logs
 * an analytics event titled by the page being left. When no page is left in that direction, the
 * model emits a one-off OnboardingOption and leaves the state unchanged.
 */
package com.obnelor.reflog.features.onboarding

import actions.Action
import analytics.AnalyticsEvents
import analytics.Analytics
import com.obnelor.reflog.base.BaseViewModel2

class OnboardingViewModel: BaseViewModel2<OnboardingState>(OnboardingState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is OnboardingAction.Initialize -> {
                val currentState = currentState()
                // The state is rebuilt on the first call and whenever the page count differs. A
                // new list of the same size is ignored. A current index that is out of range
                // resets to 0; for example, index 4 with three new pages becomes 0.
                if (!currentState.initialized || currentState.pageCount != action.pages.size) {
                    setState(currentState.copy(
                            initialized = true,
                            pages = action.pages,
                            currentPage = if (currentState.currentPage >= action.pages.size) 0 else currentState.currentPage)
                    )
                }
            }

            is OnboardingAction.NextPage -> {
                val currentState = currentState()
                currentState.pages.getOrNull(currentState.currentPage)?.let {
                    if (action.skip) {
                        Analytics.log(AnalyticsEvents.onboardingPageSkip(it.title))
                    } else {
                        Analytics.log(AnalyticsEvents.onboardingPageContinue(it.title))
                    }
                }

                // The search starts just after the current index. For example, with current page
                // 1, four pages, and isBackEnabled true on page 2 and false on page 3, the result
                // is 3.
                val nextPage = ((currentState.currentPage + 1) until currentState.pageCount).firstOrNull {
                    !currentState.pages[it].isBackEnabled
                }

                if (nextPage == null) {
                    // With no later page to land on, the model emits SkipOption instead of
                    // changing pages.
                    emit(OnboardingOption.SkipOption)
                } else {
                    setState(currentState.copy(currentPage = nextPage))
                }
            }

            // The fragment and some page holders send the OnboardingEvent forms of the same moves.
            is OnboardingEvent.NextPage -> handleAction(OnboardingAction.NextPage(action.skip))

            is OnboardingEvent.Back -> advance()
        }
    }

    fun advance() {
        // Moves back to the closest earlier page that is not passed over.
        val currentState = currentState()
        currentState.pages.getOrNull(currentState.currentPage)?.let {
            // A skippable current page stops the backward move entirely. Only the blocked event is
            // logged.
            if (it.isSkippable) {
                Analytics.log(AnalyticsEvents.onboardingPageBackBlocked(it.title))
                // pressing back on the page is blocked by the current page.
                return
            }
        }

        currentState.pages.getOrNull(currentState.currentPage)?.let {
            Analytics.log(AnalyticsEvents.onboardingPageBack(it.title))
        }

        // The search scans from the index just before the current one down to 0. For example, from
        // page 3 with isBackEnabled true on page 2 and false on page 1, the result is 1.
        val nextPage = (currentState.currentPage - 1 downTo 0).firstOrNull {
            !currentState.pages[it].isBackEnabled
        }

        if (nextPage == null) {
            // the current page was the last page that allowed back.
            Analytics.log(AnalyticsEvents.onboardingBounced)
            // Going back past the first page emits NextOption.
            emit(OnboardingOption.NextOption)
        } else {
            setState(currentState.copy(currentPage = nextPage))
        }
    }
}
