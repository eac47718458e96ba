package com.obnelor.reflog.features.sharecards.entry

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import app.card.CardKind
import com.obnelor.reflog.core.preferences.SettingsPreferences
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The sheet's preview takes back an earlier card image once there is no card, so none is shared. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class ShareCardPreviewTest {
    @Test
    fun previewWithoutCardClearsTheEarlierImage() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val state = ShareCardState(CardKind.HABIT_GRID, SettingsPreferences(activity))
        state.load(false)
        state.setImage(ImageBitmap(4, 4))
        state.setLoading(true)

        activity.setContent { ShareCardPreview(null, state, false, "No card", Modifier) }
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(state.getImage())
        assertFalse(state.isLoading())
    }
}
