/*
 * Plays short task cues and reminder alarm sounds through two SoundPools: one with sonification
 * attributes for task start and end cues, and one with alarm usage for reminder channels. Task
 * samples come from the tone stored in SettingsPreferences and are reloaded whenever that choice
 * is saved. Reminder samples come from NotificationPreferences per channel and are reloaded by
 * start() or reloadReminderSamples(). Loading is asynchronous, so alarm playback suspends in
 * awaitSampleLoaded until the load listener records the sample in loadedSampleIds or a 4-second
 * timeout passes. Sample id fields use 0 to mean no sample, and both playSoundForChannel and
 * playSample skip it.
 */
package com.obnelor.reflog.core.sonification

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import analytics.AnalyticsEvents
import analytics.logEvent
import app.notification2.AlarmSound
import app.notification2.ToneType
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.notification.NotificationPreferences
import com.obnelor.reflog.data.notification.getSoundResource
import com.obnelor.reflog.data.notification.soundResource
import com.obnelor.reflog.utils.e
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

class SonificationManager(context: Context) {
    /**
     * This is the application context, so the manager held by the app object keeps no Activity
     * alive; it is used to load resources and to read the audio service.
     */
    private val appContext = context.applicationContext

    private val soundPool = createSoundPool()
    private val alarmSoundPool = createAlarmSoundPool()

    /**
     * Holds the ids of alarm samples whose load finished with status 0. It is a concurrent set
     * because the load listener and suspended callers may touch it from different threads.
     */
    private val loadedSampleIds: MutableSet<Int> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /**
     * Coroutines waiting on a sample, keyed by its id. The listener removes the whole list for an
     * id and resumes each entry once.
     */
    private val pendingLoadWaiters = java.util.concurrent.ConcurrentHashMap<Int, java.util.concurrent.CopyOnWriteArrayList<kotlinx.coroutines.CancellableContinuation<Unit>>>()

    private var taskSoundId: Int = 0
    private var taskSoundAltId: Int = 0
    private var reminderSoundId: Int = 0
    private var taskReminderSoundId: Int = 0

    /**
     * The listener is set before any load starts, so no completion can arrive unobserved.
     */
    init {
        setupLoadListener()
        loadTaskSamples()
        loadReminderSamples()
    }

    private fun setupLoadListener() {
        alarmSoundPool.setOnLoadCompleteListener { _, sampleId, status ->
            if (status == 0) {
                loadedSampleIds += sampleId
            } else {
                e { "alarm sample failed to load: sampleId=$sampleId status=$status" }
            }
            // Waiters are resumed on failure too. They then find the id missing from
            // loadedSampleIds and report false.
            pendingLoadWaiters.remove(sampleId)?.forEach { continuation ->
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
        }
    }

    private fun loadReminderSamples() {
        val context = appContext
        // Previous reminder samples are unloaded and dropped from loadedSampleIds before
        // reloading, so a stale id cannot pass awaitSampleLoaded.
        listOf(reminderSoundId, taskReminderSoundId).filter { it != 0 }.forEach { alarmSoundPool.unload(it); loadedSampleIds -= it }
        // A channel with no stored sound leaves its id at 0, which playSoundForChannel treats as
        // nothing to play.
        reminderSoundId = getSoundForChannel("reminders")
            ?.let { alarmSoundPool.load(context, it.getSoundResource(), 1) }
            ?: 0
        taskReminderSoundId = getSoundForChannel("task_reminders")
            ?.let { alarmSoundPool.load(context, it.getSoundResource(), 1) }
            ?: 0
    }

    fun reloadReminderSamples() {
        loadReminderSamples()
    }

    /** Readies the alarm sounds before a reminder is delivered: the channels' samples are loaded afresh. */
    fun start() = reloadReminderSamples()

    suspend fun playSoundForChannel(channel: String) {
        // Only these two channel names map to a sample; any other name gives 0 and returns at
        // once.
        val id = when (channel) {
            "reminders" -> reminderSoundId
            "task_reminders" -> taskReminderSoundId
            else -> 0
        }
        if (id == 0) return
        val start = System.currentTimeMillis()
        if (!awaitSampleLoaded(id)) {
            e { "alarm sound $id not loaded within ${SAMPLE_LOAD_WAIT_MS}ms, skipping playback" }
            // Elapsed time is measured from before the wait and logged both on timeout and on
            // playback.
            AnalyticsEvents.alarmSoundMissed(channel, System.currentTimeMillis() - start).logEvent()
            return
        }
        playAtSystemVolume(id, alarmSoundPool)
        AnalyticsEvents.alarmSoundPlayed(channel, System.currentTimeMillis() - start).logEvent()
    }

    fun playAtSystemVolume(sampleId: Int, pool: SoundPool) {
        val audio = appContext.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager
        val max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_ALARM)
        val current = audio.getStreamVolume(android.media.AudioManager.STREAM_ALARM)
        // Volume follows the alarm stream: a current of 5 against a max of 7 gives about 0.71. A
        // max of 0 would divide by zero, so full volume 1 is used instead.
        val volume = if (max == 0) 1f else current.toFloat() / max.toFloat()
        // Uses priority 1, no loop and a playback rate of 0.6, so the sample plays slower and
        // lower than recorded.
        pool.play(sampleId, volume.coerceIn(0f, 1f), volume.coerceIn(0f, 1f), 1, 0, 0.6f)
    }

    fun release() {}

    // Waits until the sample is loaded, giving up after SAMPLE_LOAD_WAIT_MS.
    private suspend fun awaitSampleLoaded(sampleId: Int): Boolean {
        // A sample already confirmed as loaded needs no suspension.
        if (sampleId in loadedSampleIds) return true
        withTimeoutOrNull(SAMPLE_LOAD_WAIT_MS) {
            suspendCancellableCoroutine<Unit> { cont ->
                pendingLoadWaiters.getOrPut(sampleId) { java.util.concurrent.CopyOnWriteArrayList() }.add(cont)
                cont.invokeOnCancellation { pendingLoadWaiters[sampleId]?.remove(cont) }
            }
        }
        // The result comes from the set, not from how the wait ended. A resumed failed load and a
        // timeout both give false, while a load that finished meanwhile gives true.
        return sampleId in loadedSampleIds
    }

    fun saveOptionForType(type: String, option: ToneType?) {
        SettingsPreferences.instance.setSonification(type, option?.id)

        // Saving reloads the task samples at once, so the next cue uses the new tone. A null
        // option leaves both task ids at 0.
        loadTaskSamples()
    }

    fun getSoundForChannel(channel: String): AlarmSound? {
        return NotificationPreferences.getInstance().getSound(channel)
    }

    fun getOptionForType(type: String): ToneType? {
        val id = SettingsPreferences.instance.getSonification(type)
        // An id stored for a tone that is not in optionsMap yields null, the same as no choice.
        return if (id == null) null else optionsMap[id]
    }

    fun playTaskEndSoundDelayed() {
        playSample(taskSoundAltId, 0.7f)
    }

    fun playTaskEndSound() {
        playSample(taskSoundAltId, 0.7f)
    }

    fun playTaskStartSoundDelayed() {
        playSample(taskSoundId, 0.13f)
    }

    fun playTaskStartSound() {
        playSample(taskSoundId, 0.13f)
    }

    private fun loadTaskSamples() {
        val option = getOptionForType(TASK_TYPE)

        val context = appContext
        // Old task samples are unloaded first so repeated saves do not pile up samples in the
        // pool.
        listOf(taskSoundId, taskSoundAltId).filter { it != 0 }.forEach { soundPool.unload(it) }
        taskSoundId = if (option != null) {
            soundPool.load(context, option.soundResource, 1)
        } else {
            0
        }
        // The end cue is one fixed resource, loaded only when a start tone is chosen, so clearing
        // the option silences both cues.
        taskSoundAltId = if (option != null) {
            val soundId = R.raw.tile_down_i
            soundPool.load(context, soundId, 1)
        } else {
            0
        }
    }

    private fun playSample(sampleId: Int, volume: Float) {
        if (sampleId == 0) return
        // Unlike alarm playback, this neither waits for the load nor follows system volume; the
        // given volume is used as is.
        soundPool.play(sampleId, volume, volume, 0, 0, 1f)
    }

    companion object {
        private const val SAMPLE_LOAD_WAIT_MS = 4_000L

        /**
         * Lookup tables from stored id to enum value, built on first use. If two values shared an
         * id, the later one would win.
         */
        val optionsMap: Map<Int, ToneType> by lazy { ToneType.values().map { it.id to it }.toMap() }
        val alarmMap: Map<Int, AlarmSound> by lazy { AlarmSound.values().map { it.id to it }.toMap() }

        /**
         * Both pools allow at most three simultaneous streams; this one uses alarm usage for
         * reminder sounds.
         */
        fun createAlarmSoundPool(): SoundPool {
            val attr = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            return SoundPool.Builder()
                .setAudioAttributes(attr)
                .setMaxStreams(3)
                .build()
        }

        fun createSoundPool(): SoundPool {
            val attr = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            return SoundPool.Builder()
                .setAudioAttributes(attr)
                .setMaxStreams(3)
                .build()
        }

        const val TASK_TYPE = "task"

        /**
         * Returns the single manager held by the application object.
         */
        fun getInstance(): SonificationManager = ReflogApp.getInstance().sonificationManager
    }
}
