/*
 * Runs the exporter's two steps in order. saveCardFile writes a 108x192 bitmap and returns the
 * file, and shareFile starts a chooser for that file. Decoding the file back proves it is a PNG at
 * the bitmap's size. The chooser's wrapped SEND intent carries a content URI under the provider's
 * cache/share_cards path, named from the given base name plus .png.
 */
package com.obnelor.reflog.features.sharecards.export

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A rendered card is written as a PNG into the cache and sent through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareCardExporterTest {
    @Test
    fun savesPngInCacheAndSharesItsContentUri() {
        val app = RuntimeEnvironment.getApplication()
        val image = Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).asImageBitmap()

        // saveCardFile suspends, so runBlocking waits for the written file before it is shared.
        val file = runBlocking { ShareCardExporter.saveCardFile(app, image, "week_2024-03-04") }
        ShareCardExporter.shareFile(app, file)

        val bytes = file.readBytes()
        val png = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(108 to 192, png.width to png.height)
        // The application shadow's nextStartedActivity returns the chooser intent that shareFile
        // started.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.obnelor.reflog.provider/cache/share_cards/week_2024-03-04.png", uri.toString())
    }
}
