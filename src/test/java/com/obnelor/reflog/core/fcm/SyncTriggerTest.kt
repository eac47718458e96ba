package com.obnelor.reflog.core.fcm

import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.obnelor.reflog.core.networking.repository.PreferencesSyncLogger
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.testing.OtherDevice
import com.obnelor.reflog.testing.context
import com.obnelor.reflog.testing.logIn
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.waitUntil
import com.obnelor.reflog.testing.withServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J31: a data message of type sync_trigger, as FCM hands it to the app's messaging service, queues
 * the polling work; once its constraint (a network) is met the work runs, polls the server and
 * pulls the change that another device made.
 */
@RunWith(RobolectricTestRunner::class)
class SyncTriggerTest {

    private fun pollingWork() = WorkManager.getInstance(context).getWorkInfosByTag("polling_sync").get()
        .filter { it.state == WorkInfo.State.ENQUEUED }.map { it.id }.toSet()

    private fun tagNames() = runBlocking(Dispatchers.IO) { TagRepositoryImpl.getInstance().let { tags -> tags.getTagsByIds(tags.allIds()).map { it.name } } }

    @Test
    fun aSyncTriggerRunsThePollingWorkThatPullsTheServersChange() {
        withServer { server, log ->
            val phone = OtherDevice(server.baseUrl!!, "dan@example.org", "pass-1", register = true)
            logIn(startOnTab("settings").get(), "dan@example.org", "pass-1")
            phone.send("POST", "/tags", """{"tags":[{"id":"phone-1","name":"from the phone","description":"","created_at":1,"updated_at":1,"is_deleted":0}]}""")
            // a minute after the app's last poll (the work skips a poll within a minute of the last)
            PreferencesSyncLogger.instance.apply { putDouble("sync_poll_called", getDouble("sync_poll_called") - 61) }
            val polls = log.requests("GET /polling").size

            val queued = pollingWork()
            val message = Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m-1").putExtra("from", "1234").putExtra("type", "sync_trigger")
            Robolectric.buildService(AppFirebaseMessageService::class.java).create().get().handleIntent(message)
            val work = (pollingWork() - queued).single()

            WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work)
            assertTrue(waitUntil { WorkManager.getInstance(context).getWorkInfoById(work).get()!!.state == WorkInfo.State.SUCCEEDED })
            assertEquals(polls + 1, log.requests("GET /polling").size)
            assertTrue("from the phone" in tagNames())
        }
    }
}
