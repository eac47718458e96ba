package com.obnelor.reflog.features.settings.checklist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.m0
import com.obnelor.reflog.R
import analytics.Analytics
import com.obnelor.reflog.core.ReflogFragment
import com.obnelor.reflog.domain.defaults.SettingsRepository
import com.obnelor.reflog.domain.settings.ReflogSettings
import com.obnelor.reflog.domain.settings.ReflogSettingsProvider
import com.obnelor.reflog.features.settings.task.CompletionSoundComponent
import com.obnelor.reflog.widgets.toolbar.ToolbarHelper

class ChecklistSettingsFragment: ReflogFragment() {

    /**
     * All three are assigned in onViewCreated; reading any of them before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var settings: ReflogSettings
    private lateinit var moveToBottomSwitch: m0
    private lateinit var completionSoundComponent: CompletionSoundComponent

    override fun getScreenName(): String {
        return "checklist default settings"
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.checklist_settings_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.checklist_settings_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.attach(this)
        settings = ReflogSettingsProvider.get()

        moveToBottomSwitch = view.findViewById(R.id.completed_items)
        moveToBottomSwitch.setOnClickListener {
            settings.setMoveToBottom(moveToBottomSwitch.isChecked)
            Analytics.track()
            // Re-reads the stored value so the switch shows what settings actually hold, not only
            // the tapped state.
            syncMoveToBottomSwitch()
        }
        // Completion sound defaults are read from and written to the "checklist" entry
        completionSoundComponent = CompletionSoundComponent(
            requireContext(),
            view,
            { SettingsRepository.store().get("checklist") },
            { SettingsRepository.store().put("checklist", it) }
        )

        // Sets the switch from settings once on creation, before any click has happened.
        syncMoveToBottomSwitch()
    }

    override fun p0() {
        super.p0()
        // The sound component is created anew with each view in onViewCreated and is released
        // here.
        completionSoundComponent.release()
    }

    private fun syncMoveToBottomSwitch() {
        moveToBottomSwitch.isChecked = settings.isMoveToBottom()
    }

}
