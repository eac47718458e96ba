package com.obnelor.reflog.features.export

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import com.obnelor.reflog.testing.*
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J27: a free user exports CSV from the Settings tab: the last 15 days only, a title with a comma quoted, and the banner says so. */
@RunWith(RobolectricTestRunner::class)
class CsvExportJobTest {

    @Test
    fun freeUserExportsTheLast15DaysAndIsToldSo() {
        storeTask("Milk, eggs")
        storeTask("Old task", date = LocalDate.now().minusDays(20))
        val activity = startMain().get()
        // The Settings tab shows the export row while the remote config turns its flag on.
        turnOnRemoteFlag("and_csv_export_enabled")
        assertTrue(clickText(activity, "Settings"))
        assertTrue(clickListRow(activity, "Save your tasks as a CSV"))
        assertTrue(waitUntil { shows(activity, "Last 15 days") })

        var button = nodes(activity).last { it.text() == "Export" }
        while (SemanticsActions.OnClick !in button.config) button = button.parent!!
        button.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(waitUntil { shadowOf(activity).peekNextStartedActivity() != null })

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val csv = activity.contentResolver.openInputStream(uri)!!.reader().readText()
        assertTrue(csv, csv.contains("\"Milk, eggs\"") && !csv.contains("Old task"))
        assertTrue(waitUntil { shows(activity, "Only the last 15 days were exported") })
    }
}
