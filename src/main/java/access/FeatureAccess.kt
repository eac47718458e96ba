package access

/**
 * Whether the timeline shows the sample day of screenshot mode instead of the user's data. This
 * build has no screenshot mode (app/screenshot/ScreenshotModeStub is the release provider), so the
 * timeline is never locked to the sample.
 */
class FeatureAccess {
    fun isLocked(): Boolean = false
}
