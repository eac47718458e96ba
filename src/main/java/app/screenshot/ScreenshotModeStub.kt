/*
 * ScreenshotProvider that supplies empty styles, themes and draft lists. Asking for a day
 * screenshot or for screenshot data throws instead.
 */
package app.screenshot

import app.screenshots.ScreenshotData
import app.sorting.BoardDetails
import app.sorting.Project
import app.tasks.Note2 as Note
import com.obnelor.reflog.features.timeline.utils.TimelineData
import xk.f_2

// Release-build provider: no screenshot data is available
class ScreenshotModeStub : ScreenshotProvider {

    override val styles: Map<String, BoardDetails> = emptyMap()

    override val themes: Map<String, Project> = emptyMap()

    override fun getDraftsForList(listId: String) = emptyList<Note>()

    override fun getDayScreenshot(date: f_2): TimelineData {
        throw UnsupportedOperationException("Screenshot mode not available in release builds")
    }

    /**
     * The type allows null, but this getter throws instead of returning null, so callers must not
     * read it in this build.
     */
    override val screenshot: ScreenshotData?
        get() {
            throw UnsupportedOperationException("Screenshot mode not available in release builds")
        }
}
