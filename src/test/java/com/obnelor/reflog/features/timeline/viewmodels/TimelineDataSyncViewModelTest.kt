/*
 * Checks that creating the timeline's shared view model pulls a note that another client pushed to
 * a local test server. The test starts the server, registers a user and pushes one note over plain
 * HTTP. It then marks the emulated network as online and signs the session in with that user's
 * token. Only then does it create the view model through DefaultViewModelFactory, and it polls the
 * database and the sync log until the note and a positive pull counter both appear. The cleanup
 * undoes the session, the sync log, the server and the base-URL property, so later tests in the
 * same JVM start signed out.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import appserver.AppServer
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.repository.PreferencesSyncLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import session.SessionManager
import java.util.concurrent.Executors

/**
 * The timeline screen keeps its shared view model (TimelineDataSyncViewModel, through
 * DefaultViewModelFactory) in its store: creating it pulls the signed-in user's new notes.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineDataSyncViewModelTest {

    private val server = AppServer()

    /**
     * Runs after every test, including failing ones, because the session and the sync logger are
     * shared instances that outlive a single test.
     */
    @After
    fun stop() {
        SessionManager.getInstance().logout(false)
        PreferencesSyncLogger.instance.clearAll()
        server.stop()
        System.clearProperty("reflog.baseUrl")
    }

    /**
     * Serialises the map through Moshi's Map adapter and adds the bearer header only when a token
     * is given. It returns the reply parsed as a JSON object; the `!!` fails the test on an empty
     * body or a JSON null.
     */
    private fun post(url: String, path: String, body: Map<String, Any?>, token: String? = null): Map<*, *> {
        val json = MoshiHelper.moshi.adapter(Map::class.java)
        val request = Request.Builder().url(url + path)
            .post(json.toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        // `use` closes the response once its body has been read.
        return OkHttpClient().newCall(request.build()).execute().use { json.fromJson(it.body!!.string())!! }
    }

    @Test
    fun openingTheTimeline_pullsTheNoteAnotherDevicePushed() {
        val url = server.start()
        // This has to be set before the view model is created, since creating it starts the pull
        // against this address.
        System.setProperty("reflog.baseUrl", url)
        // The access token from registration is used both to push the note and to sign the app's
        // session in.
        val token = post(url, "/register", mapOf("email" to "ann@example.org", "password" to "secret1", "device_id" to "a"))["access_token"] as String
        val note = mapOf("id" to "n1", "title" to "Buy milk", "description" to "", "created_at" to 1, "updated_at" to 1,
            "note_type" to 1, "task_status" to 0, "auto_generated" to 0, "is_deleted" to 0)
        // The server stores the note under id "n1", and the app's database is later looked up by
        // that id.
        post(url, "/notes", mapOf("notes" to listOf(mapOf("note" to note, "tag_ids" to emptyList<Int>()))), token)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet capability so the device counts as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        SessionManager.getInstance().putText("1", "ann@example.org")
        SessionManager.getInstance().putString(token, null)

        // The instance is discarded: the test only needs creation to have started the pull.
        ViewModelProvider(ViewModelStore(), DefaultViewModelFactory())[TimelineDataSyncViewModel::class.java]

        // The pull runs in the background and ends on the main thread by storing its cursor; Room
        // refuses queries on the test's (main) thread.
        val executor = Executors.newSingleThreadExecutor()
        var pulled: Note? = null
        try {
            // Polls at most 200 times, sleeping 50 ms each round, which is roughly ten seconds
            // plus the looper's own work.
            for (i in 0 until 200) {
                // Lets the main-thread part of the pull run, including the step that stores its
                // cursor.
                shadowOf(Looper.getMainLooper()).idle()
                pulled = executor.submit<Note?> { ReflogApp.database.noteDao().load("n1") }.get()
                // Both conditions must hold: the note alone can arrive before the counter that the
                // pull writes at its end.
                if (pulled != null && PreferencesSyncLogger.instance.getDouble("notes_pulled") > 0) break
                Thread.sleep(50)
            }
        } finally {
            // Shuts the executor down even when a lookup throws.
            executor.shutdown()
        }
        assertEquals("Buy milk", pulled?.title)
        assertTrue(PreferencesSyncLogger.instance.getDouble("notes_pulled") > 0)
    }
}
