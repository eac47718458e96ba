/*
 * Checks NotificationPermissionViewModel and NotificationPermissionPage on their own, posting an
 * action or event and reading currentState() right after each.
 */
package com.obnelor.reflog.features.onboarding

import com.obnelor.reflog.features.onboarding.pages.NotificationPermissionPage
import com.obnelor.reflog.features.onboarding.pages.NotificationPermissionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notification page's state follows the permission result the fragment broadcasts. */
@RunWith(RobolectricTestRunner::class)
class OnboardingPermissionStateTest {

    @Test
    fun permissionUpdateSetsOnlyHasPermission() {
        val viewModel = NotificationPermissionViewModel()
        // Moving to the next page alone leaves hasPermission false.
        viewModel.postAction(OnboardingAction.NextPage(skip = false))
        assertFalse(viewModel.currentState().hasPermission)

        viewModel.postAction(OnboardingAction.NotificationPermissionUpdate(granted = true))
        assertTrue(viewModel.currentState().hasPermission)
        // A granted result sets hasPermission only; gotoNext stays false, so the page does not
        // advance by itself.
        assertFalse(viewModel.currentState().gotoNext)

        viewModel.postAction(OnboardingAction.NotificationPermissionUpdate(granted = false))
        // A later denial turns it back off, so the state follows the latest result.
        assertFalse(viewModel.currentState().hasPermission)
    }

    @Test
    fun pageEventsReachThePermissionPage() {
        val page = NotificationPermissionPage()
        // The page takes an OnboardingEvent rather than an OnboardingAction, and its state shows
        // the grant.
        page.postAction(OnboardingEvent.NotificationPermissionUpdate(granted = true))
        assertEquals(true, page.currentState().hasPermission)
    }
}
