/*
 * Shows theme settings, either app-wide or for one widget. Each ThemeConfig from ThemesViewModel
 * redraws the mode cards, the single, day and night theme rows, the night time rows and the
 * brightness indicators. onViewCreated creates the view model, observes its state and dispatches
 * Initialize with the ThemeIndexRoute index, the free-plan flag and the system dark mode. Taps
 * either dispatch UpdateNightTime or UpdateMode, or push a theme selector route. Mode changes pass
 * through featureGuard first. The activity is recreated on a RecreateActivity event or when the
 * resolved app theme changes, and onCreate must build the guard and the trial controller before
 * the view callbacks use them.
 */
package com.obnelor.reflog.features.settings.themes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.features.timeline.formatDate
import com.obnelor.reflog.widgets.LazyViewHolder
import com.google.android.material.card.MaterialCardView
import app.events.TransientEvent
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import org.threeten.bp.LocalTime
import pickers.TimePickers
import app.theme.FeatureItem
import app.theme.ThemeBrightness
import app.theme.ThemeConfig
import app.theme.ThemeLabelFormatter
import app.theme.ThemeMode
import app.theme2.ThemeModeMapper as ThemeModeFilter
import app.theme.resolveTheme
import app.theme.ThemeSlot
import tracking.ScreenTracker
import app.trial.FreeTrialManager
import utils.ColorUtils
import utils.ViewExtensions

class ThemesFragment : BaseRouteFragment() {
    /**
     * Built in onCreate; it gives the free-plan flag (THEMES not enabled) and gates every mode
     * change made from a card.
     */
    private lateinit var featureGuard: FeatureGuard

    private lateinit var freeTrialComponent: FreeTrialManager
    private lateinit var freemiumMessageHelper: TrialQuotaController
    /**
     * Set in onViewCreated from the stub and message ids; onResume binds the quota message into
     * it, so it must not be used before the view exists.
     */
    private lateinit var freeQuotaMessageComponent: LazyViewHolder

    private lateinit var root: View
    private lateinit var viewModel: ThemesViewModel
    /**
     * Last resolved theme for the app-wide screen; it stays null until the first render, so the
     * first state never triggers a recreate.
     */
    private var previousTheme: FeatureItem? = null

    /**
     * Null states from the view model are ignored, so the screen keeps whatever was last rendered.
     */
    private fun onStateUpdate(state: ThemeConfig?) {
        state?.let { renderState(it) }
    }

    /**
     * Only RecreateActivity is handled; other event types fall through the when and do nothing.
     */
    private fun onEventReceived(event: TransientEvent) {
        when (event) {
            is ThemesEvents.RecreateActivity -> {
                requireActivity().recreate()
            }
        }
    }

    /**
     * Redraws the whole screen from one state; listeners are rebound on every call so each click
     * handler captures the latest ThemeConfig.
     */
    private fun renderState(state: ThemeConfig) {
        // Passed to the label formatter so it can render theme names for free-plan users.
        val isFreePlan = !featureGuard.isEnabled(Feature.THEMES)

        val theme = resolveTheme(state)
        val isWidget = state.widgetId != null

        // The app theme changed: recreate the activity so it takes effect
        if (!isWidget) {
            // For example, the first render stores a light theme without recreating, and a later
            // render that resolves a dark theme recreates. Widget screens never read or set
            // previousTheme.
            if (previousTheme != null && theme != previousTheme) {
                requireActivity().recreate()
            }
            previousTheme = theme
        }


        populateThemeOptions(state.mode, isWidget)

        root.findViewById<View>(R.id.base_theme_layout).run {
            setOnClickListener {
                onAllThemeClick(state, it)
            }

            ViewExtensions.setVisible(this, state.mode == ThemeMode.SINGLE)
            root.findViewById<TextView>(R.id.base_theme).text = ThemeLabelFormatter.formatLabel(state.singleTheme, requireContext(), isFreePlan)
        }

        // The single-theme control is enabled only in SINGLE mode, while the day and night
        // controls below are enabled in every other mode, MATERIAL_YOU included.
        ViewExtensions.setEnabled(root, R.id.all_theme_ctl, state.mode == ThemeMode.SINGLE)

        // Day and night rows show for both day/night modes, but the start and end time rows show
        // only for TIME_DAY_NIGHT.
        val isScheduledMode = state.mode == ThemeMode.TIME_DAY_NIGHT || state.mode == ThemeMode.SYSTEM_DAY_NIGHT

        root.findViewById<View>(R.id.day_theme_layout).run {
            ViewExtensions.setVisible(this, isScheduledMode)
            setOnClickListener {
                onDayThemeClick(state, it)
            }
            root.findViewById<TextView>(R.id.day_theme).text = ThemeLabelFormatter.formatLabel(state.dayTheme, requireContext(), isFreePlan)
        }

        ViewExtensions.setEnabled(root, R.id.day_theme_ctl, state.mode != ThemeMode.SINGLE)

        root.findViewById<View>(R.id.night_theme_layout).run {
            ViewExtensions.setVisible(this,  isScheduledMode)
            setOnClickListener {
                onNightThemeClick(state, it)
            }
            root.findViewById<TextView>(R.id.night_theme).text = ThemeLabelFormatter.formatLabel(state.nightTheme, requireContext(), isFreePlan)
        }

        ViewExtensions.setEnabled(root, R.id.night_theme_ctl, state.mode != ThemeMode.SINGLE)

        root.findViewById<View>(R.id.cl_start_time).run {
            setOnClickListener {
                onStartTimeClick(state, it)
            }

            ViewExtensions.setVisible(this, state.mode == ThemeMode.TIME_DAY_NIGHT)
        }

        root.findViewById<View>(R.id.cl_end_time).run {
            setOnClickListener {
                onEndTimeClick(state, it)
            }

            ViewExtensions.setVisible(this, state.mode == ThemeMode.TIME_DAY_NIGHT)
        }

        // nightTime.first is the start of night and nightTime.second its end.
        root.findViewById<TextView>(R.id.start_time).text = formatDate(state.nightTime.first)
        root.findViewById<TextView>(R.id.end_time).text = formatDate(state.nightTime.second)

        ViewExtensions.setVisible(root.findViewById(R.id.ctl_sch_theme_time), state.mode == ThemeMode.TIME_DAY_NIGHT)
        ViewExtensions.setEnabled(root, R.id.schedule_theme_ctl, state.mode == ThemeMode.TIME_DAY_NIGHT)

        // The indicators follow the brightness of the resolved theme, not the selected mode.
        ViewExtensions.setEnabled(root, R.id.light_mode_indicator, theme.brightness() == ThemeBrightness.LIGHT)
        ViewExtensions.setEnabled(root, R.id.dark_mode_indicator, theme.brightness() == ThemeBrightness.DARK)

        updateMaterialYouVisibility(state)
    }

    private fun onStartTimeClick(state: ThemeConfig, view: View) {
        showTimePicker(state.nightTime.first) { onStartTimeSelected(state, it) }
    }

    private fun onStartTimeSelected(state: ThemeConfig, time: LocalTime) {
        // The new start time is paired with the end time from the state captured at render, so the
        // end stays unchanged.
        viewModel.dispatch(ThemeAction.UpdateNightTime(time to state.nightTime.second))
    }

    private fun onEndTimeClick(state: ThemeConfig, view: View) {
        showTimePicker(state.nightTime.second) { onEndTimeSelected(state, it) }
    }

    private fun onEndTimeSelected(state: ThemeConfig, time: LocalTime) {
        // Mirror of the start case: the captured start is kept and only the end is replaced.
        viewModel.dispatch(ThemeAction.UpdateNightTime(state.nightTime.first to time))
    }

    private fun onAllThemeClick(state: ThemeConfig, view: View) {
        requestAllTheme(state)
    }

    private fun onDayThemeClick(state: ThemeConfig, view: View) {
        requestDayTheme(state)
    }

    private fun onNightThemeClick(state: ThemeConfig, view: View) {
        requestNightTheme(state)
    }

    private fun showFreemiumMessage() {
        freemiumMessageHelper.bindQuotaMessage(this, Feature.THEMES, freeQuotaMessageComponent)
    }

    private fun updateMaterialYouVisibility(state: ThemeConfig) {
        ViewExtensions.setEnabled(root, R.id.cl_material_you, state.mode == ThemeMode.MATERIAL_YOU)
    }

    /**
     * Builds the cards on the first call only; later calls just move the checked mark.
     */
    private fun populateThemeOptions(selectedTheme: ThemeMode, isWidget: Boolean) {
        val container = root.findViewById<LinearLayout>(R.id.theme_options)
        // The option cards are built once, two per row
        if (container.childCount == 0) {
            val inflater = LayoutInflater.from(requireContext())
            // Because the cards are built once, the isWidget value of the first render decides
            // which modes appear. Five supported modes, for example, become rows of 2, 2 and 1,
            // and the last row also gets a Space.
            val options = ThemeOptions.getOptions().filter { ThemeModeFilter.isModeSupported(it, isWidget) }
            val rows = options.chunked(2)
            rows.forEach { row ->
                val rowLayout = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                }

                row.forEach { option ->
                    val view = inflater.inflate(R.layout.themes_layout_card_view, rowLayout, false) as MaterialCardView
                    // The tag holds the card's mode and is compared with the selected mode in the
                    // pass below.
                    view.tag = option
                    view.findViewById<ImageView>(R.id.theme_image).setImageResource(ThemeOptions.getImageRes(option))
                    view.findViewById<TextView>(R.id.title).setText(option.label)

                    view.findViewById<TextView>(R.id.theme_summary).setText(ThemeOptions.getSummaryRes(option))
                    // The MATERIAL_YOU card shows no radio.
                    ViewExtensions.setVisible(view.findViewById(R.id.radio), option != ThemeMode.MATERIAL_YOU)
                    view.setOnClickListener {
                        onThemeCardClick(view, option, it)
                    }

                    rowLayout.addView(view)
                }

                // Keeps a lone card at half width
                if (row.size == 1) {
                    val space = Space(requireContext())
                    rowLayout.addView(space, LinearLayout.LayoutParams(0, 0, 1f))
                }

                container.addView(rowLayout)
            }
        }

        // Runs on every render. A card is checked when its tag equals the selected mode, and the
        // Space filler is skipped because it is not a MaterialCardView.
        for (i in 0 until container.childCount) {
            val rowLayout = container.getChildAt(i) as ViewGroup
            for (j in 0 until rowLayout.childCount) {
                val view = rowLayout.getChildAt(j)
                if (view is MaterialCardView) {
                    view.isChecked = view.tag == selectedTheme
                }
            }
        }
    }

    private fun onThemeCardClick(view: MaterialCardView, mode: ThemeMode, rootView: View) {
        // Tapping the card that is already checked does nothing, so no guard prompt is shown.
        if (!view.isChecked) {
            requestModeChange(mode)
        }
    }

    private fun resolveTheme(state: ThemeConfig) : FeatureItem {
        return state.resolveTheme(requireContext())
    }

    private fun requestModeChange(mode: ThemeMode) {
        // Access granted and a started free trial both end in dispatchModeChange; the upgrade path
        // opens the purchase route instead.
        featureGuard.guardFeature(
            view = view,
            feature = Feature.THEMES,
            force = true,
            onSuccess = { applyModeAfterAccess(mode) },
            onUpgrade = ::notifyFeatureChecked,
            onFreeTrial = { applyModeAfterTrial(mode) }
        )
    }

    private fun applyModeAfterAccess(mode: ThemeMode) {
        dispatchModeChange(mode)
    }

    private fun notifyFeatureChecked(premium: Boolean) {
        // With no routerPath nothing is pushed.
        routerPath?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(Feature.THEMES, premium))
    }

    private fun applyModeAfterTrial(mode: ThemeMode) {
        dispatchModeChange(mode)
    }

    private fun dispatchModeChange(mode: ThemeMode) {
        // The system dark mode is read when the change is made and sent with the mode.
        val systemInDarkMode = ColorUtils.isSystemInDarkMode(requireContext())
        viewModel.dispatch(ThemeAction.UpdateMode(mode, systemInDarkMode))
    }

    private fun requestDayTheme(state: ThemeConfig) {
        // Selector routes carry the slot key, the id of the current theme in that slot and whether
        // a widget is being edited.
        routerPath?.pushPathToRouter(ThemeSelectorRoute(ThemeSlot.DAY.key(), state.dayTheme.id, state.widgetId != null))
    }

    private fun requestNightTheme(state: ThemeConfig) {
        routerPath?.pushPathToRouter(ThemeSelectorRoute(ThemeSlot.NIGHT.key(), state.nightTheme.id, state.widgetId != null))
    }

    private fun showTimePicker(currentTime: LocalTime, onSelected: (time: LocalTime) -> Unit) {
        // The picker takes a java.time value and returns hour and minute, which are turned back
        // into a threeten LocalTime; seconds are dropped.
        TimePickers.showTimePicker(this, java.time.LocalTime.of(currentTime.hour, currentTime.minute)) { hour, minute -> onSelected.invoke(LocalTime.of(hour, minute)) }
    }

    private fun requestAllTheme(state: ThemeConfig) {
        routerPath?.pushPathToRouter(ThemeSelectorRoute(ThemeSlot.ALL.key(), state.singleTheme.id, state.widgetId != null))
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.text_themes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        freeTrialComponent = FreeTrialManager(requireContext())
        freemiumMessageHelper = TrialQuotaController(featureGuard, freeTrialComponent, Feature.THEMES)
    }

    override fun getScreenName(): String {
        // A ThemeIndexRoute means a widget is being configured, and this string is the screen name
        // reported by ScreenTracker.
        return if (routerPath is ThemeIndexRoute) {
            "widget themes settings"
        } else {
            "theme settings"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.themes_layout, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Access is refreshed before the quota message is bound, so the message reflects purchases
        // or trials made while the screen was away.
        freemiumMessageHelper.refreshAccess()
        showFreemiumMessage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.trackScreen(this)

        root = view
        freeQuotaMessageComponent = LazyViewHolder(view, R.id.freemium_message_stub, R.id.freemium_message)

        val factory = ThemesViewModelFactory()
        // The view model is scoped to the fragment and its state is observed with
        // viewLifecycleOwner, so observers are dropped when the view is destroyed.
        viewModel = ViewModelProvider(this, factory).get(ThemesViewModel::class.java)

        viewModel.observe(viewLifecycleOwner) {
            onStateUpdate(it)
        }

        // The widget index passed as widgetId; any other route gives null, which sets up the
        // app-wide screen.
        val routerThemeIndex = (routerPath as? ThemeIndexRoute)?.index

        val isFreePlan = !featureGuard.isEnabled(Feature.THEMES)
        val systemInDarkMode = ColorUtils.isSystemInDarkMode(requireContext())
        viewModel.dispatch(
            ThemeAction.Initialize(
                widgetId = routerThemeIndex,
                featureLocked = isFreePlan,
                systemInDarkMode = systemInDarkMode
            )
        )

        // The event subscription is registered through addSubscription.
        addSubscription(viewModel.observeEvents(this::onEventReceived))
    }
}
