package com.obnelor.reflog.features.smarthub

import android.content.Context
import java.time.ZonedDateTime

/**
 * The SmartHubStore that SmartHubViewModel writes to, kept in SharedPrefsCardStore's "smarthub"
 * preferences: a counter is an impression at a position, a saved value is a button action.
 */
class NoteSource(app: Context) : SmartHubStore {

    private val store = SharedPrefsCardStore(app)
    private val prefs = app.getSharedPreferences("smarthub", Context.MODE_PRIVATE)

    override fun isDismissed(category: String): Boolean = prefs.getLong("${category}_dismissed", 0L) != 0L

    override fun setCounter(category: String, count: Int) = store.recordImpression(category, count)

    override fun setDismissed(category: String) = store.recordDismissal(category)

    override fun saveValue(key: String, value: String) = store.recordAction(key, value)

    override fun observeValue(key: String): ZonedDateTime? = store.getImpressionTime(key)
}
