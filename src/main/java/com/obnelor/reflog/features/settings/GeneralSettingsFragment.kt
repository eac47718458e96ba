package com.obnelor.reflog.features.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.AppState
import com.obnelor.reflog.base.ReflogFragment
import com.obnelor.reflog.base.adapters.ItemAdapter
import com.obnelor.reflog.base.adapters.ViewRenderers
import com.obnelor.reflog.features.settings.checklist.ChecklistSettingsFragment
import com.obnelor.reflog.features.settings.date.DateTimeSettingsFragment
import com.obnelor.reflog.features.settings.language.LanguageSelector
import com.obnelor.reflog.features.settings.task.TaskSettingsFragment
import com.obnelor.reflog.utils.DebugLog
import com.obnelor.reflog.utils.DelayUtils
import com.obnelor.reflog.utils.LocaleUtils
import com.obnelor.reflog.utils.RecyclerViewUtils
import com.obnelor.reflog.widgets.TextViewUtils
import com.obnelor.reflog.widgets.topbar.TopBar
import core.ui.utils.dpToPx
import core.ui.utils.resolve
import core.ui.utils.stringRes

class GeneralSettingsFragment: ReflogFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ItemAdapter

    override fun getScreenName(): String {
        return "general settings"
    }

    override fun getTitle(context: Context): String{
        return context.getString(R.string.general_settings_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.general_settings_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TopBar.apply(this)

        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        RecyclerViewUtils.addDecoration(recyclerView, 1)

        // This is the only renderer registered, so every list entry is cast to SettingsItemSmall.
        val viewInflater = ViewRenderers
                .create<SettingsItemSmall>(R.layout.settings_small_item_layout, SettingsItemSmall::class) { view, list, adapterPosition ->

                    val item = list[adapterPosition] as SettingsItemSmall
                    bindItemView(view, item)
                }

        adapter = ItemAdapter(listOf(viewInflater))
        recyclerView.adapter = adapter
        // Must run after the adapter is assigned, since it reads the lateinit adapter.
        showSettingsItems()
    }

    private fun bindItemView(view: View, item: SettingsItemSmall) {
        view as TextView
        view.text = item.title.resolve(view.context)
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
        // Icons are forced to 20dp whatever their intrinsic size, so the 24dp and 16dp drawables
        // below render the same size.
        TextViewUtils.setDrawableSize(view, view.context.dpToPx(20))
        // Each bind sets a new listener, so a recycled view acts on the item it currently shows.
        view.setOnClickListener(ItemClickListener(view, item))
    }

    private class ItemClickListener(private val view: TextView, private val item: SettingsItemSmall): View.OnClickListener {
        override fun onClick(v: View) {
            // Passes the bound TextView rather than the clicked view argument.
            item.action(view)
        }
    }

    private fun showSettingsItems() {
        val items = listOf(
                SettingsItemSmall(R.drawable.ic_translate_theme_24dp, stringRes(R.string.generic_select_language)) {
                    showLanguageSelector()
                },
                SettingsItemSmall(R.drawable.calendar_blank_outline, stringRes(R.string.date_time_settings_screen_title)) {
                    openDateSettings()
                },
                SettingsItemSmall(R.drawable.ic_calendar_check_black_24dp, stringRes(R.string.task_settings_screen_title)) {
                    openTaskSettings()
                },
                SettingsItemSmall(R.drawable.ic_progress_check_black_16dp, stringRes(R.string.checklist_settings_screen_title)) {
                    openChecklistSettings()
                }
        )
        adapter.updateItems(items)
    }



    private fun showLanguageSelector() {
        LanguageSelector.show(requireContext()) { locale ->
            if (locale == null) {
                DebugLog.log { "null locale. default to system locale." }
            }

            // A null choice from the selector falls back to the system locale, so a locale is
            // always applied.
            val l = locale ?: LocaleUtils.systemLocale(requireContext())
            // The 300 ms delay runs the reset and relaunch after the selector callback returns.
            // requireActivity() inside the delayed block requires the fragment to still be
            // attached when it fires.
            DelayUtils.runDelayed(300) {
                DebugLog.log { "Dispatch updates for locale $l" }
                // App state is reset and the locale applied before the relaunch, so both are done
                // by the time MainActivity.relaunch is called.
                AppState.reset()
                ReflogApp.getInstance().applyLocale(l)
                MainActivity.relaunch(requireActivity(), true)
            }
        }
    }

    private fun openDateSettings() {
        // With no navigator the click does nothing.
        navigator()?.navigate(DateTimeSettingsFragment())
    }

    private fun openTaskSettings() {
        navigator()?.navigate(TaskSettingsFragment())
    }

    private fun openChecklistSettings() {
        navigator()?.navigate(ChecklistSettingsFragment())
    }
}
