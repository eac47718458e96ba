package store

/**
 * Whether the board loads from the draft store (the screenshot data set) instead of the
 * repositories. Screenshot mode is not wired into this build (app.screenshot.ScreenshotModeStub is
 * the release provider with no data), so the board always reads the repositories.
 */
class LoadStateTracker {
    fun isActive(): Boolean = false
}
