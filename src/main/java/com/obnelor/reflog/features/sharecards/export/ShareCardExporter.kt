package com.obnelor.reflog.features.sharecards.export

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Writes a rendered share card as a PNG into the cache and hands it to the share sheet. */
object ShareCardExporter {
    private const val AUTHORITY = "com.obnelor.reflog.provider"
    private const val DIRECTORY = "share_cards"

    /** Saves [image] as cache/share_cards/[fileName].png, replacing an older file of that name. */
    suspend fun saveCardFile(context: Context, image: ImageBitmap, fileName: String): File =
        withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, DIRECTORY).apply { mkdirs() }
            val file = File(dir, "$fileName.png")
            file.outputStream().use { image.asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            file
        }

    /** Opens the chooser to send [file] as an image, readable by the receiving app. */
    fun shareFile(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, AUTHORITY, file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(send, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
