/*
 * Shows a screen where the user picks a theme from a radio list and sees it in a live preview,
 * then applies it behind a premium feature guard. onViewCreated reads the route to choose between
 * the widget and timeline previews, and builds one radio button per theme. Each generated button
 * id is mapped to its theme in radioIdToToken, which the check listener and both buttons use.
 * Applying a theme goes through changeTheme and the guard. On success it posts a
 * ThemeSelectionResult on ResultBus under "theme_selected" and navigates back. A theme arriving on
 * the bus under "theme_id" takes the same path.
 */
package com.obnelor.reflog.features.settings.themes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import app.theme.FeatureItem
import app.theme.FontScale
import app.theme.ThemeLabelFormatter
import app.theme.resolveTheme
import app.theme.ThemeSlot
import app.theme2.ThemeGroupMapper as WeekBucketer
import app.trial.FreeTrialManager
import settings.PreferencesStore
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.appwidgets.configure.WidgetPreview
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.widgets.LazyViewContainer
import analytics.Analytics
import analytics.AnalyticsEvents
import tracking.ScreenTracker
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import app.ui.findTypedView as findView
import app.ui.setVisible

class ThemeSelectorFragment : BaseRouteFragment() {
    private lateinit var preferences: PreferencesStore
    private var widgetPreview: WidgetPreview? = null

    private lateinit var themeRadioGroup: RadioGroup
    /**
     * Filled by populateThemes and read by the checked-change listener and both buttons to turn a
     * checked view id back into its theme.
     */
    private val radioIdToToken = HashMap<Int, FeatureItem>()

    private lateinit var themeHelper: FreeTrialManager

    private lateinit var featureGuard: FeatureGuard
    private var timelinePreview: TimelinePreview? = null
    /**
     * Decides which preview is rendered and shown, and hides the preview button when true; it is
     * set in onViewCreated before populateThemes reads it.
     */
    private var isWidgetConfig = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so featureGuard exists before populateThemes and changeTheme use it in
        // onViewCreated.
        featureGuard = com.obnelor.reflog.features.purchases.FeatureGuardFactory.createFeatureGuard(requireContext())
        themeHelper = FreeTrialManager(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.themeSelectorFragment, container, false)
    }

    fun hasBackNavigation(): Boolean {
        return true
    }

    override fun getTitle(context: Context): String {
        return context.getString(ResourceIds.themeSelectorTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.track(this)

        val themeRoute = router() as? ThemeSelectorRoute
        // The safe cast means a missing route or a route of another type yields false, so the
        // timeline preview is used.
        isWidgetConfig = themeRoute?.darkMode == true

        preferences = SettingsPreferences(requireContext())

        val previewContainer = view.findView<LazyViewContainer>(ViewIds.previewContainer)

        // Only one preview field is ever assigned per view; until its callback runs, the field
        // stays null and updatePreview's safe calls do nothing.
        if (isWidgetConfig) {
            previewContainer.renderLayout<View>(LayoutIds.widgetPreview) {
                setWidgetPreview(it as WidgetPreview)
            }
        } else {
            previewContainer.renderLayout<View>(LayoutIds.timelinePreview) {
                setTimelinePreview(it as TimelinePreview)
            }
        }

        themeRadioGroup = view.findViewById(ViewIds.themeRadioGroup)
        // Captured once; the apply button and the bus listener compare later picks against this
        // same instance.
        val currentTheme = getCurrentTheme()
        populateThemes(currentTheme)
        // Attached after populateThemes so the initial check() does not trigger a second preview
        // update through this listener.
        themeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            radioIdToToken[checkedId]?.let { updatePreview(it) }
        }

        view.findViewById<Button>(ViewIds.applyButton).setOnClickListener { button ->
            val selectedTheme = radioIdToToken[themeRadioGroup.checkedRadioButtonId]
            if (selectedTheme != null) {
                changeTheme(selectedTheme, currentTheme)
            }
        }

        val previewButton = view.findViewById<View>(ViewIds.previewButton)
        previewButton.setVisible(!isWidgetConfig)
        previewButton.setOnClickListener {
            val selectedTheme = radioIdToToken[themeRadioGroup.checkedRadioButtonId]
            if (selectedTheme != null) {
                Analytics.track(AnalyticsEvents.previewTheme(selectedTheme.name))
                val intent = Intent(requireContext(), ThemePreviewActivity::class.java)
                intent.putExtra("theme_id", selectedTheme.id)
                (requireActivity() as? BaseActivity)?.skipNextAppLock()
                startActivity(intent)
            }
        }

        val listener: (FeatureItem) -> Unit = { selectTheme(currentTheme, it) }
        val bus = ResultBus.get()
        // The subscription is kept by addSubscription, and ThemeChangeListener drops the
        // "theme_id" tag after the first theme it receives.
        addSubscription(bus.subscribe(
            "theme_id",
            ThemeChangeListener(
                listener,
                removeSticky = true,
                bus = bus,
                tag = "theme_id"
            )
        ))
    }

    private fun selectTheme(currentTheme: FeatureItem, theme: FeatureItem) {
        changeTheme(theme, currentTheme)
    }

    /**
     * A ThemeSelectorRoute's selection is mapped to a ThemeSlot; any other route, or none, shows
     * ThemeSlot.ALL. The same slot is sent back in the result.
     */
    private fun getThemeFilter(): ThemeSlot {
        val route = router()
        return if (route is ThemeSelectorRoute) {
            WeekBucketer.toThemeGroup(route.selection)
        } else {
            ThemeSlot.ALL
        }
    }

    /**
     * A custom color on the route takes priority over the theme stored in preferences.
     */
    private fun getCurrentTheme(): FeatureItem {
        val route = router()
        if (route is ThemeSelectorRoute && route.customColor != null) {
            return ThemeLabelFormatter.fromCustomColor(route.customColor)
        }

        val themeId = preferences.getAppThemeState()
        return themeId.resolveTheme(requireContext())
    }

    private fun populateThemes(currentTheme: FeatureItem) {
        val slot = getThemeFilter()
        val filteredThemes = WeekBucketer.filterThemesByGroup(slot)

        themeRadioGroup.removeAllViews()

        // True when the THEMES feature is not enabled, so labels are built in premium-marking
        // mode.
        val showPremiumThemes = !featureGuard.isEnabled(Feature.THEMES)
        val li = LayoutInflater.from(requireContext())

        var selectedRadioId: Int? = null

        ThemeLabelFormatter.ordered(filteredThemes).forEach { theme ->
            val radioButton =
                li.inflate(LayoutIds.themeRadioButton, themeRadioGroup, false) as RadioButton

            // Fresh ids keep map keys distinct each time the group is rebuilt, for example after a
            // free trial.
            radioButton.id = View.generateViewId()

            val radioLabel = ThemeLabelFormatter.label(theme, requireContext(), showPremiumThemes)
            radioButton.text = radioLabel

            themeRadioGroup.addView(radioButton)

            radioIdToToken[radioButton.id] = theme

            // Identity comparison: only the exact same instance is pre-checked, and an equal but
            // distinct object leaves the group unchecked.
            if (currentTheme === theme) {
                selectedRadioId = radioButton.id
            }
        }

        if (selectedRadioId != null) {
            themeRadioGroup.check(selectedRadioId!!)
        }

        // The preview shows currentTheme even when no button matched it.
        updatePreview(currentTheme)
    }

    private fun setWidgetPreview(preview: WidgetPreview) {
        widgetPreview = preview
    }

    private fun setTimelinePreview(preview: TimelinePreview) {
        timelinePreview = preview
    }

    /**
     * Shows the preview for the current mode and hides the other one, so only one is visible at a
     * time.
     */
    private fun updatePreview(previewTheme: FeatureItem) {
        if (isWidgetConfig) {
            widgetPreview?.setVisible(true)
            // The widget preview uses a fixed full opacity and regular font scale; only the theme
            // varies.
            widgetPreview?.setPreviewStyle(
                theme = previewTheme,
                opacity = 100,
                fontScale = FontScale.REGULAR
            )
            timelinePreview?.setVisible(false)
        } else {
            timelinePreview?.setVisible(true)
            timelinePreview?.setTheme(previewTheme)
            widgetPreview?.setVisible(false)
        }
    }

    private fun changeTheme(newTheme: FeatureItem, oldTheme: FeatureItem) {
        // Picking the instance already current does nothing: no guard check, no result and no
        // navigation.
        if (newTheme === oldTheme) {
            return
        }

        // The preview is updated before the guard, so it shows the pick whether or not access is
        // granted.
        updatePreview(newTheme)

        // There are three outcomes. Access applies the theme. An upgrade pushes the purchase
        // screen with its success flag. A free trial rebuilds the list with newTheme checked,
        // recomputing labels, but does not apply the theme.
        featureGuard.guardFeature(
            view, Feature.THEMES, newTheme.isFree(),
            onSuccess = { applyThemeAfterGuard(newTheme) },
            onUpgrade = { success -> showPurchaseResult(success) },
            onFreeTrial = { repopulateThemes(newTheme) }
        )
    }

    private fun applyThemeAfterGuard(newTheme: FeatureItem) {
        onThemeSelected(newTheme)
    }

    private fun showPurchaseResult(purchaseSuccess: Boolean) {
        router()?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(Feature.THEMES, purchaseSuccess))
    }

    private fun repopulateThemes(theme: FeatureItem) {
        populateThemes(theme)
    }

    private fun onThemeSelected(theme: FeatureItem) {
        Analytics.track(AnalyticsEvents.applyTheme(theme.name))
        // The result pairs the route's filter slot with the theme; navigation back follows the
        // post.
        ResultBus.get().post("theme_selected", ResultBusEvents.wrap(ThemeSelectionResult(getThemeFilter(), theme)))
        router()?.navigateBack()
    }

    override fun getScreenName(): String {
        return "theme selector"
    }

    /**
     * Bus subscriber that ignores values that are not FeatureItem. When removeSticky is set, it
     * unsubscribes its tag after handling the first theme.
     */
    class ThemeChangeListener(
        private val callback: (FeatureItem) -> Unit,
        private val removeSticky: Boolean,
        private val bus: ResultBus,
        private val tag: String
    ) : (Any) -> Unit {
        override operator fun invoke(value: Any) {
            if (value is FeatureItem) {
                callback(value)

                // Runs after the callback, so the first theme is always handled before the tag is
                // unsubscribed.
                if (removeSticky) {
                    bus.unsubscribe(tag)
                }
            }
        }
    }
}
