/*
 * Exercises small UI helpers against the app's resources under Robolectric. They cover unit labels
 * with singular and plural forms, text resource wrappers, color parsing and lightness, and values
 * kept in view tags. They also cover drawable resizing and the padding that inset listeners apply
 * once window insets are dispatched.
 */
package app.ui

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.ui.labels.LabelFormatter
import app.ui.labels.UnitLabel
import com.obnelor.reflog.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UiHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun unitLabelsUseSingularAndPlurals() {
        // A count of 1 gives the capitalised singular with no number. A count of 5 gives the
        // number plus the plural.
        assertEquals("Minute", LabelFormatter.formatLabel(UnitLabel.MINUTE, context, 1, 1))
        assertEquals("5 minutes", LabelFormatter.formatLabel(UnitLabel.MINUTE, context, 5, 5))
        // Zero uses the numbered form, not the singular one.
        assertEquals("0 attempts left", LabelFormatter.formatLabel(UnitLabel.APPLOCK_ATTEMPTS_LEFT, context, 0, 0))
    }

    @Test
    fun uiTextResolvesEachForm() {
        assertEquals("Minute", TextResources.resolveString(context, TextResources.fromResId(R.string.minute)))
        assertEquals("plain", TextResources.fromText("plain").toStringValue(context))
        // nullIfEmpty turns an empty string into null and returns non-empty text unchanged.
        assertNull(TextResources.nullIfEmpty(""))
        assertEquals("x", TextResources.nullIfEmpty("x"))
    }

    @Test
    fun colorParsingAndContrast() {
        // A hex string with no alpha parses to a fully opaque ARGB int. Text that is not a color
        // returns null rather than throwing.
        assertEquals(0xFFFF0000.toInt(), "#FF0000".parseColorOrNull())
        assertNull("not a color".parseColorOrNull())
        assertTrue(0xFFFFFFFF.toInt().isLightColor())
        assertFalse(0xFF000000.toInt().isLightColor())
    }

    @Test
    fun taggedValuesRebindOnlyOnChange() {
        val view = View(context)
        var updates = 0
        // Binding the same value twice runs the callback only once.
        repeat(2) { view.bindTagValue("k", "a") { _, _ -> updates++ } }
        // Rebinding with a new value passes the old value "a" and the new value "b", which brings
        // the count to 2.
        view.bindTagValue("k", "b") { old, new -> assertEquals("a", old); assertEquals("b", new); updates++ }
        assertEquals(2, updates)
        // Setting null clears the tagged value.
        view.setTagValue("k", null)
        assertNull(view.getTagValue("k"))
    }

    @Test
    fun drawableSizeResizesLaidOutDrawable() {
        var seen: Rect? = null
        val drawable = object : ColorDrawable() {
            override fun onBoundsChange(bounds: Rect) { seen = Rect(bounds) }
        }
        drawable.setBounds(10, 20, 50, 40)
        // setDrawableSize keeps left and top and makes the width and height 24. Here (10, 20, 50,
        // 40) becomes (10, 20, 34, 44).
        drawable.setDrawableSize(24)
        assertEquals(Rect(10, 20, 34, 44), drawable.bounds)
        // The change goes through onBoundsChange, so a drawable that reacts to its bounds sees the
        // new size.
        assertEquals(Rect(10, 20, 34, 44), seen)
    }

    @Test
    fun horizontalInsetsPadBothSides() {
        val view = View(context)
        // This installs an insets listener. Padding changes only when insets are dispatched below.
        view.applyHorizontalInsets(false)
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(12, 0, 48, 0))
            .build()
        ViewCompat.dispatchApplyWindowInsets(view, insets)
        // The left and right system-bar insets of 12 and 48 become the horizontal padding.
        assertEquals(12, view.paddingLeft)
        assertEquals(48, view.paddingRight)
        val bottomView = View(context).apply { applyBottomInsets(false) }
        ViewCompat.dispatchApplyWindowInsets(bottomView, insets)
        // applyBottomInsets also applies the right inset of 48.
        assertEquals(48, bottomView.paddingRight)
        val topBottomView = View(context).apply { applyTopBottomInsets(false) }
        ViewCompat.dispatchApplyWindowInsets(topBottomView, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(12, 24, 48, 36)).build())
        // applyTopBottomInsets pads all four sides from the system-bar insets.
        assertEquals(listOf(12, 24, 48, 36), with(topBottomView) { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) })
    }
}
