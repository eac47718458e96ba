package com.obnelor.reflog.core.networking

import app.tags.MiniTag
import app.tasks.Note2
import app.tasks.TaskSource
import appserver.AppServer
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.networking.repository.NetworkSyncAll
import com.obnelor.reflog.core.networking.repository.NetworkSyncNotes
import com.obnelor.reflog.core.networking.repository.NetworkSyncTags
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.features.user.LogoutManager
import com.obnelor.reflog.features.user.register.RegisterAction
import com.obnelor.reflog.features.user.register.RegisterEvent
import com.obnelor.reflog.features.user.register.RegisterViewModelFactory
import com.obnelor.reflog.features.user.register.RegisterViewModel
import app.ui.toCharSequence
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import notes.ItemStatus
import notes.NoteType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import priority.Priority
import processing.ProcessingState
import session.SessionManager

/**
 * Issue: the account and sync jobs through the app's own networking code against the server
 * replacement (stubs/appserver): register, push a note and a tag, then, as a fresh install (the
 * app's logout clears the local data), log in and pull them back; a wrong password is refused
 * with the server's own message.
 */
@RunWith(RobolectricTestRunner::class)
class ServerSyncTest {

    private val server = AppServer()

    @Before
    fun startServer() {
        System.setProperty("reflog.baseUrl", server.start())
        // A fresh install: the app's database outlives a test within one test JVM.
        io { ReflogApp.database.clearAllTables() }
        // Robolectric's network has no capabilities: give the one ConnectivityChecker asks the
        // internet capability, as a connected device has.
        val manager = ConnectivityChecker::class.java.getDeclaredMethod("getConnectivityManager")
            .apply { isAccessible = true }.invoke(ConnectivityChecker) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("reflog.baseUrl")
    }

    /** Dispatches the action and waits for the first event of one of the given kinds. */
    private fun send(action: RegisterAction): Any? {
        val viewModel = RegisterViewModelFactory().create(RegisterViewModel::class.java)
        var result: Any? = null
        val unsubscribe = viewModel.subscribe { if (it is RegisterEvent.Success || (it is ProcessingState.Idle && it.error)) result = it }
        viewModel.dispatch(action)
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        unsubscribe()
        return result
    }

    /**
     * Database and network work off the main thread, as the app runs it; the main looper keeps
     * running meanwhile, since the app's work posts back to it (withMain).
     */
    private fun <T> io(block: suspend () -> T): T {
        val work = GlobalScope.async(Dispatchers.IO) { block() }
        while (!work.isCompleted) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return runBlocking { work.await() }
    }

    @Test
    fun registerPushThenAFreshInstallLogsInAndPullsTheNoteAndTag() {
        assertTrue(send(RegisterAction.Register("ann@example.org", "secret-1")) is RegisterEvent.Success)
        assertTrue(SessionManager.getInstance().isLoggedIn())

        val now = System.currentTimeMillis()
        io {
            TagRepositoryImpl.getInstance().upsertTag(Tag(id = "tag-1", name = "garden", description = "", createdAt = now, updatedAt = now, isDeleted = 0))
            val note = Note2(id = "", title = "Water the roses", description = "", type = NoteType.TASK,
                taskStatus = ItemStatus.PENDING, priority = Priority.UNPRIORITZED, generatedBy = TaskSource.USER, deleted = false)
            NoteRepositoryImpl.getInstance().saveFullNote(note, setOf(MiniTag("tag-1", null, "garden", null, false)), emptySet())
            NetworkSyncTags.instance.syncPending()
            assertEquals(1, NetworkSyncNotes.instance.pushAll())
            assertTrue(LogoutManager.performLogout())
            assertTrue(NoteRepositoryImpl.getInstance().allIds().isEmpty())
        }

        val login = send(RegisterAction.Login("ann@example.org", "secret-1"))
        assertTrue(login is RegisterEvent.Success && !login.newUser)
        val pulled = io {
            assertTrue(NetworkSyncAll().syncAll { _, _ -> })
            NoteRepositoryImpl.getInstance().allIds().mapNotNull { NoteRepositoryImpl.getInstance().getNote(it) }
        }
        assertEquals(listOf("Water the roses"), pulled.map { it.title })
        assertEquals(setOf("garden"), pulled.single().tags.map { it.name }.toSet())
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersMessage() {
        assertTrue(send(RegisterAction.Register("bob@example.org", "right-pass")) is RegisterEvent.Success)
        SessionManager.getInstance().logout(false)
        val refused = send(RegisterAction.Login("bob@example.org", "wrong-pass")) as ProcessingState.Idle
        assertTrue(refused.error)
        val message = refused.message!!.toCharSequence(ReflogApp.getInstance()).toString()
        assertEquals("Wrong email or password.", message)
        assertFalse(SessionManager.getInstance().isLoggedIn())
    }
}
