/*
 * Checks that loading a preview with no card clears a card image left in the share-card state and
 * turns its loading flag off. A bare Compose activity is hosted only to get a real GraphicsLayer.
 * The state is seeded with a 4x4 image and loading on, then loadPreview runs once with a
 * CaptureInput whose first value is null.
 */
package com.obnelor.reflog.features.sharecards.entry

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import app.card.CardKind
import com.obnelor.reflog.core.preferences.SettingsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tints.ShareCardTint

/** The preview capture takes back an earlier card image once there is no card, so none is shared. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class ShareCardPreviewTest {
    @Test
    fun captureWithoutCardClearsTheEarlierImage() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var layer: GraphicsLayer? = null
        // rememberGraphicsLayer can only be called during composition, so the layer is captured
        // from inside the content lambda.
        activity.setContent { layer = rememberGraphicsLayer() }
        // The layer exists only after the main looper has run the first composition, which is why
        // the looper is idled before layer is read.
        shadowOf(Looper.getMainLooper()).idle()
        val state = ShareCardState(CardKind.HABIT_GRID, SettingsPreferences(activity))
        state.setImage(ImageBitmap(4, 4))
        // Both values are seeded so the assertions show that loadPreview changed them, rather than
        // that they started empty and false.
        state.setLoading(true)

        runBlocking { loadPreview(CaptureInput(null, ShareCardTint.BLUE, "March", true), state, layer!!) }

        assertNull(state.getImage())
        assertFalse(state.isLoading())
    }
}
