/*
 * Shows an option sheet for choosing an alarm sound, previewing entries through a sound pool that
 * is filled once at construction. show builds the option list from the AlarmSound values plus a
 * leading "none" entry with id 0. The sheet's first callback plays a preview through playPreview,
 * and its second reports the choice through notifyOptionSelected. release frees the pool once the
 * picker is no longer needed.
 */
package com.obnelor.reflog.features.settings.notifications

import android.content.Context
import android.media.AudioManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.ui.find
import com.obnelor.reflog.R
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.data.notification.getSoundResource
import com.obnelor.reflog.utils.insert
import app.notification.NotificationSettingOption
import app.notification2.AlarmSound
import optionsheet.OptionSheets.OptionItem
import optionsheet.OptionSheets.OptionSheet

class AlarmSoundPicker(private val context: Context) {

    private val soundPool = SonificationManager.createAlarmSoundPool()
    /**
     * Maps each alarm-map id to the sample id that the pool's load returned; playPreview looks
     * samples up here by option id.
     */
    private val alarmSoundIds: Map<Int, Int>
    private val noneLabel = context.getString(R.string.alarm_sound_none)

    init {
        alarmSoundIds = SonificationManager.alarmMap.map { (id, sound) ->
            id to soundPool.load(context, sound.getSoundResource(), 1)
        }.toMap()
    }

    /**
     * Call once the picker is done; after this the pool's samples are gone and previews can't
     * play.
     */
    fun release() {
        soundPool.release()
    }

    fun show(state: NotificationSettingOption, onSelected: (AlarmSound?) -> Unit) {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        val currentVolume = am.getStreamVolume(AudioManager.STREAM_ALARM)
        // Fraction of the alarm stream's maximum. For example, current 1 of max 7 gives about
        // 0.14, which is under 0.25 and brings the low-volume header, while 2 of 7 (about 0.29)
        // does not. A max of 0 never shows the header.
        val percent = if (maxVolume == 0) 0f else currentVolume.toFloat() / maxVolume
        val lowVolumeWarning: ((Context) -> View)? = if (maxVolume > 0 && percent < 0.25f) {
            { sheetContext -> inflateNoneHeader(sheetContext) }
        } else {
            null
        }

        val sheet = OptionSheet(
            context,
            lowVolumeWarning,
            { option -> playPreview(option) },
            { option -> notifyOptionSelected(onSelected, option) }
        )
        // Each sound's id is both the sort key and the option id. playPreview and
        // notifyOptionSelected read alarmMap with that id, so the map's keys must match
        // id values. The "none" entry takes id 0 at index 0, and id 0 is also preselected
        // when no sound is set.
        val options = AlarmSound.values()
            .sortedBy { it.id }
            .map { OptionItem(it.id, it.label) }
            .insert(OptionItem(0, noneLabel, R.drawable.ic_alarm_sound_none), 0)
        sheet.show(context.getString(R.string.alarm_sound_picker_title), options, state.sound?.id ?: 0)
    }

    private fun inflateNoneHeader(sheetContext: Context): View {
        // Inflated without a parent because the sheet receives the view from the lambda built in
        // show; the description is hidden so only the low-volume title shows.
        val header = LayoutInflater.from(sheetContext).inflate(R.layout.notification_sound_low_volume_sheet_header, null, false)
        val titleView = header.find<TextView>(R.id.notification_sound_low_volume_title)
        titleView.text = sheetContext.getString(R.string.alarm_volume_low_warning)
        val descriptionView = header.find<View>(R.id.notification_sound_low_volume_description)
        descriptionView.visibility = View.GONE
        return header
    }

    private fun playPreview(option: OptionItem) {
        // Option 0 has no sound to preview.
        if (option.id == 0) {
            return
        }
        val sound = SonificationManager.alarmMap[option.id]
        // Ids with no loaded sample return here without playing anything.
        val soundId = alarmSoundIds[option.id] ?: return
        SonificationManager.getInstance().playAtSystemVolume(soundId, soundPool)
    }

    private fun notifyOptionSelected(onSelected: (AlarmSound?) -> Unit, option: OptionItem?) {
        // A null option or id 0 reports null (no sound); any other id resolves through
        // alarmMap, which can also give null for an id it lacks.
        val sound = option?.let {
            if (it.id == 0) null else SonificationManager.alarmMap[it.id]
        }
        onSelected(sound)
    }
}
