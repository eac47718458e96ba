/*
 * Checks the sheet dialogs built by SheetFactory and the BottomSheetHelper calls on them, in a
 * Robolectric test context. Each test builds its own dialog from a layout. The swipe test sends
 * real touch events through the dialog's coordinator. It runs the main looper so the sheet can lay
 * out and finish closing before the dialog's state is asserted.
 */
package com.obnelor.reflog.widgets

import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.topsheet.TopSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    /**
     * Material Components widgets read their attributes from a Material theme, so the application
     * context is wrapped in one before any sheet is inflated.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)

    @Test
    fun sheetFactoryBuildsBottomOrTopSheetsAroundTheLayout() {
        // Without the third argument the factory gives a bottom sheet; the block below passes true
        // and gets a TopSheetDialog instead.
        val bottom = SheetFactory.create(context, R.layout.bottom_sheet_note_info)
        assertTrue(bottom is BottomSheetDialog)
        // The layout sits in the shared frame, reachable through the dialog.
        assertNotNull(bottom.findViewById<View>(R.id.bottom_sheet_container))
        assertNotNull(bottom.findViewById<View>(R.id.bottom_sheet_info_cta))

        val top = SheetFactory.create(context, R.layout.sheet_make_a_selection, true)
        assertTrue(top is TopSheetDialog)
        // The top sheet is shown first, so the outside tap has a showing dialog to close and
        // isShowing can turn false.
        top.show()
        assertNotNull(top.findViewById<View>(R.id.options_list))
        // A tap outside the sheet closes it.
        top.findViewById<View>(com.google.android.material.R.id.touch_outside)!!.performClick()
        assertFalse(top.isShowing)
    }

    @Test
    fun swipingATopSheetUpClosesIt() {
        val top = SheetFactory.create(context, R.layout.sheet_make_a_selection, true)
        top.show()
        // Runs the queued layout work so the sheet has a real width and height; without it both
        // are zero and every move below would have a dy of 0.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = top.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        val coordinator = top.findViewById<View>(com.google.android.material.R.id.coordinator)!!
        // All events hit the middle of the sheet. With a height of 400, the moves go up 40, 80 and
        // so on to 400 pixels from that point.
        val x = sheet.width / 2f
        val y = sheet.height / 2f
        val time = SystemClock.uptimeMillis()
        // Every event shares the same down time and event time, and is recycled once the
        // coordinator has handled it.
        fun touch(action: Int, dy: Float) = MotionEvent.obtain(time, time + 10, action, x, y + dy, 0).also {
            coordinator.dispatchTouchEvent(it)
            it.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 0f)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, -sheet.height * step / 10f)
        // The finger lifts a full sheet height above where it went down.
        touch(MotionEvent.ACTION_UP, -sheet.height.toFloat())
        // Gives the sheet a second of looper time to settle off screen and dismiss the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(top.isShowing)
    }

    @Test
    fun sheetHelpersHideBlankTextAndForwardClicks() {
        val sheet = SheetFactory.create(context, R.layout.bottom_sheet_info_l1)
        BottomSheetHelper.setText(sheet, R.id.bottom_sheet_header_text, "Header")
        // A text of only a space counts as blank, so the view is hidden with GONE, as asserted
        // below.
        BottomSheetHelper.setText(sheet, R.id.bottom_sheet_info_text, " ")
        assertEquals("Header", sheet.findViewById<TextView>(R.id.bottom_sheet_header_text)!!.text.toString())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.bottom_sheet_info_text)!!.visibility)

        var clicked = 0
        // The lambda is registered on the confirm button by id; one performClick must call it
        // exactly once.
        BottomSheetHelper.setClickListener(sheet, R.id.bottom_sheet_confirm_cta) { clicked++ }
        sheet.findViewById<Button>(R.id.bottom_sheet_confirm_cta)!!.performClick()
        assertEquals(1, clicked)
    }
}
