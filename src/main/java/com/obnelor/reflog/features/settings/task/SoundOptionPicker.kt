/*
 * Binds a clickable row and a label to a sound choice: a click opens an option dialog listing
 * every sound plus a none entry. Previews play from a SoundPool, and a pick is written back
 * through update and then shown in the label. The pool loads all sounds at construction, so the
 * owner must call release when done.
 */
package com.obnelor.reflog.features.settings.task

import android.content.Context
import android.media.SoundPool
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.data.notification.BlockReason
import sound.SoundOption
import dialogs.OptionDialog

class SoundOptionPicker(private val context: Context,
                        root: View,
                        clickViewId: Int,
                        labelId: Int,
                        private val getOption: () -> SoundOption?,
                        private val update: (SoundOption?) -> Unit) {

    private val soundPool: SoundPool = SonificationManager.createSoundPool()
    /**
     * Loads every option's sound up front, keyed by option id, so previews need no loading at
     * click time; the map's values are the pool's sample ids, not option ids.
     */
    private val soundIds = SonificationManager.getOptionsMap().map { entry ->
        entry.key to soundPool.load(context, BlockReason.soundResource(entry.value), 1)
    }.toMap()

    private val labelView = root.findViewById<TextView>(labelId)
    private val defaultLabel = context.getString(AppStrings.none)

    init {
        root.findViewById<View>(clickViewId).setOnClickListener { handleClick(it) }
        // Shows the current option, or the none text, as soon as the picker is built.
        updateLabel()
    }

    private fun handleClick(view: View) {
        showPicker()
    }

    fun release() {
        soundPool.release()
    }

    fun updateLabel() {
        labelView.text = getOption()?.label ?: defaultLabel
    }

    private fun showPicker() {
        val dialog = OptionDialog.Dialog(
                context = context,
                onPreviewClick = { playPreview(it) },
                onItemClick = { applySelection(it) })

        // Id 0 is the "no sound" entry, appended after the sorted options
        val options = SoundOption.all().sortedWith(SoundOptionComparator()).map {
            OptionDialog.Option(it.id, it.label)
        } + OptionDialog.Option(0, defaultLabel)

        // With no current option, the none entry (id 0) is preselected.
        dialog.show(context.getString(AppStrings.select_sound), options, getOption()?.id ?: 0)
    }

    private fun playPreview(option: OptionDialog.Option) {
        if (option.id == 0) return

        val id = soundIds[option.id]
        if (id != null) {
            // Plays once with no loop, at 0.13 volume on both channels and normal rate.
            soundPool.play(id, 0.13f, 0.13f, 1, 0, 1f)
        }
    }

    private fun applySelection(option: OptionDialog.Option?) {
        // Null or id 0 clears the choice; any other id is looked up in the options map, so an id
        // missing from it also yields null.
        update(if (option == null || option.id == 0) null
        else
            SonificationManager.getOptionsMap()[option.id])
        updateLabel()
    }


    class SoundOptionComparator : kotlin.Comparator<SoundOption> {
        override fun compare(o1: SoundOption, o2: SoundOption) = compareValues(o1.id, o2.id)
    }
}
