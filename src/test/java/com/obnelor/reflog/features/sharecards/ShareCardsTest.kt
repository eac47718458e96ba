package com.obnelor.reflog.features.sharecards

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.RenderNode
import android.net.Uri
import android.os.Build
import android.view.WindowManagerGlobal
import com.obnelor.reflog.testing.*
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/** J26: the week's share card, opened from the timeline's "more" sheet, is drawn in the chosen colour and shared as an image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareCardsTest {

    /** Draws every window once into a display list, as the screen's renderer does: the card's preview records its image when drawn. */
    private fun drawWindows() {
        WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow && it.width > 0 }.forEach { root ->
            val node = RenderNode("window").apply { setPosition(0, 0, root.width, root.height) }
            root.draw(node.beginRecording())
            node.endRecording()
        }
        idle(500)
    }

    @Test
    fun weekCardFromTheTimelineIsSharedAsAnImage() {
        // Compose takes a drawn layer's image as on a phone only when the device is not named
        // Robolectric (else it draws the layer into a software canvas, which refuses display lists).
        ReflectionHelpers.setStaticField(Build::class.java, "FINGERPRINT", "device")
        storeTask("Run", time = LocalTime.of(7, 0))
        storeTask("Read", time = LocalTime.of(20, 0))
        val activity = startMain().get()
        // The way in shows while the remote config turns its flag on.
        turnOnRemoteFlag("and_share_cards")
        views(activity.window.decorView).first { it.contentDescription == "More" }.performClick()
        idle()
        assertTrue(clickInWindows("Share cards"))
        idle(2000)
        assertFalse(shows(activity, "Nothing to show"))

        // The user picks the card's colour; the preview, drawn, is taken as the card's image.
        drawWindows()
        assertTrue(clickNode(activity, "Midnight"))
        drawWindows()
        assertTrue(clickNode(activity, "Share card"))
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/png", send.action to send.type)
        @Suppress("DEPRECATION")
        val png = activity.contentResolver.openInputStream(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.readBytes()
            .let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertTrue(png.width > 0)
    }
}
