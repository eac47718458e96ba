/*
 * Drives the confirm dialogs under Robolectric by clicking their buttons. It checks which callback
 * each button runs, that the two-button dialog closes afterwards, and which label the confirm
 * button carries.
 */
package dialog2

import android.content.DialogInterface
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.obnelor.reflog.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogsTest {
    /**
     * AppCompat's AlertDialog needs an AppCompat-derived theme, and this Material Components theme
     * is one.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)

    private fun click(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Runs the main looper's posted work so that click callbacks and dismissal finish before
        // the assertions.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun confirmDialogRunsConfirmOrCancelAndCloses() {
        val results = mutableListOf<String>()
        context.showConfirmWithCancel(ConfirmType.Danger, { results += "confirm" }, { results += "cancel" })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirm label sits on the negative button, so the negative click below is the one
        // expected to run the confirm callback.
        assertEquals(context.getString(R.string.positiveButton), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("confirm"), results)
        assertFalse(dialog.isShowing)

        context.showConfirmWithCancel(ConfirmType.Danger, { results += "confirm" }, { results += "cancel" })
        // A neutral click on a fresh dialog runs only cancel, which is appended to the same list.
        click(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("confirm", "cancel"), results)

        context.showSingleButtonConfirm(ConfirmType.Info) { results += "okay" }
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("okay", results.last())
    }
}
