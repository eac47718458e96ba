/*
 * Shows a list of settings entries on the user page, and tapping an entry opens another screen
 * through the navigator. onCreateView inflates the layout. onViewCreated attaches a linear
 * RecyclerView with a SettingsItemAdapter. onResume then replaces the adapter's items with six
 * fixed entries built by createSettingsItems. The adapter field is set in onViewCreated and read
 * in onResume, so onResume relies on the view having been created first.
 */
package com.obnelor.reflog.features.settings.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.adapters.SettingsItemAdapter
import com.obnelor.reflog.features.bookmarks.list.BookmarkListFragment
import com.obnelor.reflog.features.calendar.sync.CalendarSyncFragment
import com.obnelor.reflog.features.reminders.list.RemindersListFragment
import com.obnelor.reflog.features.settings.SettingsItem
import com.obnelor.reflog.features.settings.SettingsItemProvider
import com.obnelor.reflog.features.settings.backup.platform.BackupFragment
import com.obnelor.reflog.features.settings.data.DataSettingsFragment
import com.obnelor.reflog.features.tags.select.TagListFragment
import lib.common.text.stringRes

class UserPageFragment: BaseRouteFragment() {

    override fun getTitle(context: Context): String {
        return context.getString(R.string.user_page_screen_title)
    }

    override fun getScreenName(): String = "user page"

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SettingsItemAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerview)
        // LinearLayoutManager lays the entries out as a single vertically scrolling list.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The adapter starts with whatever SettingsItemProvider.getItems() returns, wrapped in a
        // one-element list. onResume replaces these items through setItems.
        adapter = SettingsItemAdapter(
                listOf(
                        SettingsItemProvider.getItems()
                )
        )

        recyclerView.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.user_page_screen_layout, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt on every resume, so returning from a pushed screen resets it to the
        // same six entries.
        adapter.setItems(createSettingsItems())
    }

    /**
     * Builds six entries. Each has an icon, title and subtitle string resources, and a click
     * handler that opens one screen. The order here is the order handed to the adapter.
     */
    private fun createSettingsItems(): List<SettingsItem> {
        return listOf(
                SettingsItem(R.drawable.ic_menu_alarm_theme_24dp,
                        stringRes(R.string.generic_reminders_title),
                        stringRes(R.string.settings_item_reminders_subtitle),
                        onClick = { showRemindersScreen() }),

                SettingsItem(R.drawable.ic_menu_tag_theme_24dp,
                        stringRes(R.string.settings_item_tag_title),
                        stringRes(R.string.settings_item_tag_subtitle),
                        onClick = { showTagsScreen() }),

                SettingsItem(R.drawable.ic_menu_bookmark_border_theme_24dp,
                        stringRes(R.string.settings_item_bookmarks_title),
                        stringRes(R.string.settings_item_bookmarks_subtitle),
                        onClick = { showBookmarksScreen() }),

                SettingsItem(R.drawable.ic_menu_export_theme_24dp,
                        stringRes(R.string.settings_item_data_title),
                        stringRes(R.string.settings_item_data_subtitle),
                        onClick = { showDataScreen() }),

                SettingsItem(R.drawable.calendar_blank_outline,
                        stringRes(R.string.settings_item_calendar_title),
                        stringRes(R.string.settings_item_calendar_subtitle),
                        onClick = { showCalendarSyncScreen() }),

                SettingsItem(R.drawable.ic_backup_black_24dp,
                        stringRes(R.string.settings_item_cloud_backup_title),
                        stringRes(R.string.settings_item_cloud_backup_subtitle),
                        onClick = { showBackupScreen() })
        )
    }

    /**
     * Each show method calls getNavigator() and does nothing if it returns null. Otherwise it adds
     * a new fragment instance for the target screen.
     */
    private fun showRemindersScreen() {
        getNavigator()?.addFragment(RemindersListFragment())
    }

    private fun showTagsScreen() {
        getNavigator()?.addFragment(TagListFragment())
    }

    private fun showBookmarksScreen() {
        getNavigator()?.addFragment(BookmarkListFragment())
    }

    private fun showDataScreen() {
        getNavigator()?.addFragment(DataSettingsFragment())
    }

    private fun showCalendarSyncScreen() {
        getNavigator()?.addFragment(CalendarSyncFragment())
    }

    private fun showBackupScreen() {
        getNavigator()?.addFragment(BackupFragment())
    }
}
