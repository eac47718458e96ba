/*
 * Drives a settings button for choosing a task's sound. The label shows the option from getOption,
 * or the default text when it is null. Tapping opens a picker listing every sound option sorted by
 * id, plus a default entry with id 0. Clicking an entry previews it through a sound pool loaded at
 * construction, and confirming passes the chosen option, or null for default, to update and then
 * refreshes the label. Call release when done with the picker.
 */
package com.obnelor.reflog.features.settings.task

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.data.notification.soundResource
import dialogs.OptionDialog
import app.notification2.ToneType as SoundOption

class TaskSoundPicker(
        private val context: Context,
        root: View,
        buttonId: Int,
        labelId: Int,
        private val getOption: () -> SoundOption?,
        private val update: (SoundOption?) -> Unit
) {

    private val soundPool = SonificationManager.createSoundPool()
    /**
     * Keys are the ids from optionsMap, so playOptionSound can find a loaded sample by the picker
     * item's id.
     */
    private val soundIds = SonificationManager.optionsMap.toList().map {
        Pair(it.first, soundPool.load(context, it.second.soundResource, 1))
    }.toMap()

    private val label = root.findViewById<TextView>(labelId)
    private val defaultLabel = context.getString(R.string.default_)

    init {
        root.findViewById<View>(buttonId).setOnClickListener { showOptionPicker() }

        refreshLabel()
    }

    /**
     * Frees every sample loaded into the pool, so no preview can play afterwards.
     */
    fun release() {
        soundPool.release()
    }

    fun refreshLabel() {
        label.text = getOption()?.label() ?: defaultLabel
    }

    private fun showOptionPicker() {
        OptionDialog.Picker(context, clickAction = {
            playOptionSound(it)
        }, confirmAction = {
            applySelection(it)
        }).show(
                context.getString(R.string.task_settings_sound),
                SoundOption.values().toList()
                        .sortedWith(OptionComparator())
                        .map { OptionDialog.OptionItem(it.id, it.label()) } + OptionDialog.OptionItem(0, defaultLabel),
                currentId = getOption()?.id ?: 0
        )
    }

    private fun playOptionSound(option: OptionDialog.OptionItem) {
        // Id 0 stands for the default sound, which has no preview.
        if (option.id == 0) {
            return
        }

        // An option absent from optionsMap has no loaded sample and plays nothing.
        val id = soundIds[option.id]

        if (id != null) {
            // Plays once, with loop 0, at low volume on both channels and at normal rate.
            soundPool.play(id, 0.13f, 0.13f, 1, 0, 1.0f)
        }
    }

    private fun applySelection(option: OptionDialog.OptionItem?) {
        // A null option or the default entry clears the setting to null.
        val sound = if (option == null || option.id == 0) null else SonificationManager.optionsMap[option.id]

        update.invoke(sound)
        refreshLabel()
    }


    private class OptionComparator: Comparator<SoundOption> {
        override fun compare(first: SoundOption, second: SoundOption): Int {
            return compareValues(first.id, second.id)
        }

    }

    /** The option's name as shown in the list: PING reads "Ping". */
    private fun SoundOption.label(): String = name.lowercase().replaceFirstChar { it.uppercase() }
}
