package com.obnelor.reflog.features.sharecards

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.RenderNode
import android.net.Uri
import android.os.Build
import android.view.Choreographer
import android.view.WindowManagerGlobal
import androidx.compose.ui.graphics.toArgb
import com.obnelor.reflog.testing.*
import app.dashboard.GroupBy
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import notes.ItemStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import tints.ShareCardTint

/** J26: the week's share card, opened from the timeline's "more" sheet, is drawn in the chosen colour and shared as an image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareCardsTest {

    /**
     * Draws every window into a display list on each of the next [frames] frames, as a phone's
     * renderer does after each frame's work: the card's preview records its drawing when drawn, and
     * the image is taken from that recording a frame after a change. (The host runs frames back to
     * back and draws no window in them.)
     */
    private fun drawFrames(frames: Int = 20) {
        Choreographer.getInstance().postFrameCallback {
            WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow && it.width > 0 }.forEach { root ->
                val node = RenderNode("window").apply { setPosition(0, 0, root.width, root.height) }
                root.draw(node.beginRecording())
                node.endRecording()
            }
            if (frames > 1) drawFrames(frames - 1)
        }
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
        assertTrue(pickFromMore(activity, "Share cards"))
        idle(2000)
        assertFalse(shows(activity, "Nothing to show"))

        // The user picks the card's colour; the preview, drawn, is taken as the card's image.
        drawFrames()
        assertTrue(clickNode(activity, "Midnight"))
        idle(500)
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
        // the whole card at its 1080x1920 px, in the chosen colour
        assertEquals(1080 to 1920, png.width to png.height)
        assertEquals(ShareCardTint.MIDNIGHT.colors.background.toArgb(), png.getPixel(5, 5))
    }

    @Test
    fun anArchivedListsMonthCardEndsAtItsLastCompletion() {
        val list = storeList("Garden")
        fun done(title: String, on: LocalDate) = runBlocking(Dispatchers.IO) {
            NoteRepositoryImpl.getInstance().saveFullNote(storeTask(title, listId = list).copy(taskStatus = ItemStatus.DONE,
                completedAt = on.atTime(10, 0).atZone(ZoneId.systemDefault())), emptySet(), emptySet())
        }
        done("Sow", LocalDate.of(2024, 1, 10))
        done("Harvest", LocalDate.of(2024, 3, 12))
        ReflogApp.database.openHelper.writableDatabase.execSQL("UPDATE board_list SET archived = 1 WHERE id = ?", arrayOf(list))
        val card = runBlocking { ShareCardsRepository(context).buildShareCardsForNames(YearMonth.of(2024, 3), GroupBy.PROJECT, emptyList()) }
        assertEquals("Harvest", card!!.lines.single().terminus?.title)
    }
}
