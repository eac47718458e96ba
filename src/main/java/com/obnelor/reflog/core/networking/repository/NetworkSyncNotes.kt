/*
 * Keeps the local note database and the server's /notes endpoint in step, through a lazily created
 * singleton that implements Syncable. A pull fetches pages by a synced-at cursor, saves the
 * response's tags and board lists before its notes so their ids can be mapped, writes or deletes
 * local notes, and stores the highest synced-at value under the "notes_pulled" key. A push first
 * sends notes not yet created on the server by POST, then edited ones by PUT, each batch drawn
 * from up to 100 local rows, and marks as synced only the notes the server echoes back. Notes
 * whose tags, checklist or board list have no server id yet are held back until those are pushed.
 */
package com.obnelor.reflog.core.networking.repository

import app.mapper.BoardListRepository
import app.tasks.Note2
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notes.mapping.toNote
import app.tags.TagRepository
import cache.Syncable
import cache.TimestampStore
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.BoardListId
import com.obnelor.reflog.core.db.entity.ChecklistIds
import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.NetworkErrorLogger
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.BoardListOrder
import com.obnelor.reflog.core.networking.model.BoardListResponseHelper
import com.obnelor.reflog.core.networking.model.GetNote
import com.obnelor.reflog.core.networking.model.NoteGetResponse
import com.obnelor.reflog.core.networking.model.NoteUpdateRequest
import com.obnelor.reflog.core.networking.model.NotesUpdateResponse
import com.obnelor.reflog.core.networking.model.SyncResult
import com.obnelor.reflog.core.networking.model.TagsResponseHelper
import com.obnelor.reflog.core.networking.model.UpdateNote
import com.obnelor.reflog.core.networking.model.toEntity
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.plainString
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.trim
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Request
import session.SessionManager
import java.io.IOException
import java.net.ConnectException

/*
    Pulls notes from the server and pushes new and updated local notes.
 */

class NetworkSyncNotes private constructor(
        private val noteRepository: NoteDao2,
        private val tagRepository: TagRepository,
        private val boardListRepository: BoardListRepository,
        private val syncLogger: TimestampStore): Syncable {

    private val tag = "SyncNotes"

    /**
     * Used only to save checklists that arrive with pulled notes; the local id it returns is
     * stored on the saved note.
     */
    private val checklistSerializer = NoteRepositoryProvider.getInstance()

    /**
     * Read in buildNoteUpdates to find each note's checklist ids, so a note whose checklist exists
     * only locally can be held back.
     */
    private val checklistDao = ReflogApp.database.checkListDao()

    companion object {

        // Built on the first read of instance; Kotlin's default lazy is synchronized, so
        // concurrent callers share one object.
        private val instanceLazy = lazy { createInstance() }

        val instance: NetworkSyncNotes
            get() = instanceLazy.value

        private fun createInstance(): NetworkSyncNotes {
            // The constructor is private, so this is the only place the dependencies are wired
            // together.
            return NetworkSyncNotes(NoteRepositoryImpl.getInstance(), TagRepositoryImpl.getInstance(), BoardListRepositoryProvider.getInstance(), PreferencesSyncLogger.instance)
        }

        private fun notLoggedInMessage(): String = "user not logged in. No sync."
        private fun moreNotesMessage() = "There are more notes. We are fetching again."
    }

    /**
     * Fetches one page of notes newer than the cursor, then follows the server's next cursor
     * recursively until a page has none. A null from means resume from the stored "notes_pulled"
     * value, while the recursive call passes the page's next value instead. A failed request
     * yields null and ends the chain without touching the stored cursor.
     */
    private suspend fun pullNotesSince(from: Double?) {
        val start = from ?: syncLogger.getDouble("notes_pulled")
        val result = withIO { fetchNotesAfter(start) } ?: return
        delay(800)
        withMain {
            d { fetchedResultMessage(result) }
            // An empty page publishes no notes_synced event; otherwise the event carries the
            // page's note count.
            if (result.count > 0) {
                ResultBus.getFirstInstance().post("notes_synced", ResultBusEvents.wrap(result.count))
            }
        }

        // The page was already written to the database inside fetchNotesAfter, so the cursor only
        // moves after the notes are saved. If no note in the page carried syncedAt, the stored
        // cursor stays as it was.
        result.maxSyncedAt?.let { syncLogger.putDouble("notes_pulled", it) }
        result.metadata?.next?.let {
            d { moreNotesMessage() }
            pullNotesSince(it.toDouble())
        }
    }

    /**
     * Removes local notes by the given server ids and returns what deleteByServerIds reports.
     * Duplicates are dropped with toSet first, and an empty input skips the repository call and
     * returns an empty list.
     */
    fun collectSyncedIds(ids: List<Int>): List<String> {
        val list = ArrayList<String>()
        if (ids.isNotEmpty()) {
            list.addAll(noteRepository.deleteByServerIds(ids.toSet().toList(), true))
        }
        return list
    }

    private fun buildNoteUpdates(list: List<Note2>): List<UpdateNote> {
        // Both lookups run once per batch rather than once per note: checklist ids are keyed by
        // note identifier, board lists by local id.
        val checklistIds = checklistDao.getNoteChecklistIdsForNotes(list.map { it.id }).associateBy { it.entityId }
        val boardLists = boardListRepository.getAllListIds().associateBy { it.id }

        // Each note becomes one UpdateNote or is dropped because something it refers to is not on
        // the server yet; a dropped note is not marked synced, so it is picked up again in a later
        // round.
        return list.mapNotNull { note ->
            if (!note.tags.none { it.serverId == null }) {
                d { unsyncedTagsMessage(note) }
                return@mapNotNull null
            }

            val cl = checklistIds[note.id]
            // A note with no checklist row passes; one whose checklist has no server id is
            // dropped.
            if (cl != null && cl.serverId == null) {
                d { unsyncedChecklistMessage(cl) }
                return@mapNotNull null
            }

            // Three outcomes: a deleted board list sends the note without a list, an unknown local
            // list also sends it without a list, and a live list lacking a server id drops the
            // note entirely.
            val boardListId = note.list?.let {
                val bl = boardLists[it.listId]
                if (bl != null) {
                    if (bl.isDeleted == 1) {
                        d { deletedBoardListMessage(note) }
                        // Leaves only the let block, so boardListId becomes null and the note is
                        // still sent.
                        return@let null
                    }

                    bl.serverId?.let { remoteId ->
                        BoardListOrder(remoteId, it.order.toDouble())
                    } ?: run {
                        d { unpushedBoardListMessage(note, boardLists) }
                        // Unlike the deleted case this returns from mapNotNull, skipping the whole
                        // note until its board list has a server id.
                        return@mapNotNull null
                    }
                } else {
                    null
                }
            }

            // Every tag is known to have a server id here, so mapNotNull keeps all of them; the
            // list pairs the remote list id with the note's order in it.
            UpdateNote(note = note.toNote(), tags = note.tags.mapNotNull {
                it.serverId
            }, reminders = note.reminders.toRemindersToPush(),
                    checklistId = cl?.serverId, list = boardListId)
        }
    }

    private fun unsyncedTagsMessage(note: Note2) = "note has unsynced tags: ${note.id}: ${note.tags}"

    private fun unsyncedChecklistMessage(cl: ChecklistIds) = "note has unsynced checklist: $cl"

    private fun deletedBoardListMessage(note: Note2) = "board_list is actually deleted for this note list - ${note.id}: ${note.list}"

    private fun unpushedBoardListMessage(note: Note2, boardLists: Map<String, BoardListId>) = "note list is not pushed to server - ${note.id}: ${note.list} -- $boardLists"

    /**
     * Builds the query string by hand: with ("after" to "12.5") the URL ends in /notes?after=12.5,
     * and each further pair is joined with &. A successful response is applied to the database
     * inside this call; any failure is reported and the method returns null.
     */
    private fun requestNotes(vararg params: Pair<String, String>): GetResult? {
        var uri = "${AppUrlProvider.getInstance().getBaseUrl()}/notes"
        var sep = "?"
        params.forEach { (k, v) ->
            uri += "$sep$k=$v"
            sep = "&"
        }

        val request = Request.Builder().url(uri).get().headers(headers(true)).build()
        val result: NetworkResult<NoteGetResponse> = run {
            // When offline no request is made, and the failure takes the same reporting path as
            // network errors.
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            val client = NetworkClients.INSTANCE.client
            try {
                val response = client.newCall(request).execute()
                val body = response.body?.string()
                // True when OkHttp served the response from its cache; the flag travels with the
                // success value.
                val cached = response.cacheResponse != null
                if (response.isSuccessful && body != null) {
                    try {
                        val value = MoshiHelper.moshi.adapter(NoteGetResponse::class.java).fromJson(body)
                        // A JSON null body parses to null and falls through to the error branch
                        // below even though the status was successful.
                        if (value != null) {
                            return@run NetworkResult.success(value, cached)
                        }
                    } catch (ex: IOException) {
                        printException(ex)
                        return@run NetworkResult.failure(NetworkError.JsonError(ex))
                    } catch (ex: JsonDataException) {
                        printException(ex)
                        return@run NetworkResult.failure(NetworkError.JsonError(ex))
                    }
                }
                // not successful or empty body: read the server's error payload
                try {
                    // An absent body is parsed as an empty object, so a bare status code still
                    // becomes an ApiError carrying that code.
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                    NetworkResult.failure(NetworkError.ApiError(response.code, userError))
                } catch (ex: IOException) {
                    printException(ex)
                    NetworkResult.failure(NetworkError.JsonError(ex))
                } catch (ex: JsonDataException) {
                    printException(ex)
                    NetworkResult.failure(NetworkError.JsonError(ex))
                }
            } catch (ex: IOException) {
                printException(ex)
                // A refused or failed connect, ConnectException, maps to connectionError; any
                // other I/O failure becomes GenericError.
                val error = if (ex is ConnectException) NetworkError.connectionError(ex) else NetworkError.GenericError(ex)
                NetworkResult.failure(error)
            }
        }
        var info: GetResult? = null

        if (result.isSuccess()) {
            result.getValue()?.let {
                info = processGetResponse(it)
            }
        }

        result.forError {
            e { fetchFailureMessage(it) }
            printThrowable(it)
        }

        return info
    }

    private fun fetchFailureMessage(it: NetworkError) = "Failed to get notes: ${it.message}"

    private fun fetchNotesAfter(after: Double): GetResult? {
        return requestNotes("after" to after.plainString())
    }

    /**
     * Tags and board lists are saved before the notes, and both helpers read this same response,
     * so a note can refer to a tag or list that arrived in the same page. A missing deletedIds
     * list is passed on as empty.
     */
    private fun processGetResponse(data: NoteGetResponse): GetResult {
        data.tags?.let {
            tagRepository.observeTags(it)
        }

        data.lists?.let {
            boardListRepository.upsertLists(it.toEntity())
        }

        val tagHelper = TagsResponseHelper(data)
        val boardListHelper = BoardListResponseHelper(data)

        d { fetchedDeletedMessage(data) }

        applyPulledNotes(data.notes, tagHelper, boardListHelper, data.deletedIds ?: emptyList())

        d { fetchedCountMessage(data) }

        // Example: notes with syncedAt 10.0, null and 25.5 give count 3, min 10.0 and max 25.5.
        // Count includes deleted and unsaved notes, and max becomes the next stored cursor.
        val syncedAt = data.notes.mapNotNull { it.note.syncedAt }

        return GetResult(count = data.notes.size, minSyncedAt = syncedAt.minOrNull(), maxSyncedAt = syncedAt.maxOrNull(), metadata = data.metadata)
    }

    private fun fetchedDeletedMessage(data: NoteGetResponse) = "Notes GET: deleted: ${data.deletedIds}"

    private fun fetchedCountMessage(data: NoteGetResponse) = "Notes fetched: ${data.notes.size}"

    /**
     * Sends one POST batch of notes not yet created on the server and returns how many the server
     * acknowledged; pushAll repeats it until it returns 0. If every fetched note is held back,
     * nothing is sent and 0 ends that loop.
     */
    private fun pushNewNotes(): Int {
        val list = noteRepository.getUnpushedNotes(100)

        if (list.isEmpty()) {
            d { emptyNotesMessage() }
            return 0
        } else {
            d { createNotesMessage(list) }
        }

        val noteInfo = buildNoteUpdates(list)
        if (noteInfo.isEmpty()) {
            d { notReadyMessage() }
            return 0
        }

        val request = NoteUpdateRequest(notes = noteInfo.trim(50))
        val apiRequest = ApiRequests.requestBuilder("/notes").headers(headers(true)).post(ApiRequests.toRequestBody(request)).build()

        val result: NetworkResult<NotesUpdateResponse> = run {
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            val client = NetworkClients.INSTANCE.client
            try {
                val response = client.newCall(apiRequest).execute()
                val body = response.body?.string()
                val cached = response.cacheResponse != null
                if (response.isSuccessful && body != null) {
                    try {
                        val value = MoshiHelper.moshi.adapter(NotesUpdateResponse::class.java).fromJson(body)
                        if (value != null) {
                            return@run NetworkResult.success(value, cached)
                        }
                    } catch (ex: IOException) {
                        printException(ex)
                        return@run NetworkResult.failure(NetworkError.JsonError(ex))
                    } catch (ex: JsonDataException) {
                        printException(ex)
                        return@run NetworkResult.failure(NetworkError.JsonError(ex))
                    }
                }
                try {
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                    NetworkResult.failure(NetworkError.ApiError(response.code, userError))
                } catch (ex: IOException) {
                    printException(ex)
                    NetworkResult.failure(NetworkError.JsonError(ex))
                } catch (ex: JsonDataException) {
                    printException(ex)
                    NetworkResult.failure(NetworkError.JsonError(ex))
                }
            } catch (ex: IOException) {
                printException(ex)
                val error = if (ex is ConnectException) NetworkError.connectionError(ex) else NetworkError.GenericError(ex)
                NetworkResult.failure(error)
            }
        }
        // Failures go to NetworkErrorLogger for /notes as well as to the logging block below; the PUT
        // path in pushUpdatedNotes passes only the logging block.
        result.forError(NetworkErrorLogger("/notes"))
        var processed = 0

        if (result.isSuccess()) {
            result.getValue()?.let {
                d { createdNotesMessage(it) }
                // Only notes the server returns are marked synced, so a note that was sent but not
                // echoed back is selected again next round.
                noteRepository.markNotesPushed(it.notes)
                // This count, not the size of the sent batch, decides whether pushAll runs another
                // round.
                processed = it.notes.size
            }
        }

        result.forError {
            e { pushFailureMessage(it) }
            printThrowable(it)
        }

        return processed
    }

    private fun pushFailureMessage(it: NetworkError) = "Failed to push notes: ${it.message}"

    private fun emptyNotesMessage() = "Notes are empty. Nothing to push."

    private fun createNotesMessage(list: List<Note2>) = "Create new notes: ${list.size}"

    private fun notReadyMessage() = "Notes are not ready to be created."

    private fun createdNotesMessage(it: NotesUpdateResponse) = "Successfully created new notes: ${it.notes.size}"

    /**
     * Mirrors pushNewNotes for the rows getUnsyncedNotes returns, sending them with PUT; the
     * number of notes echoed back drives the second loop in pushAll.
     */
    private fun pushUpdatedNotes(): Int {
        val updatedNotes = noteRepository.getUnsyncedNotes(100)

        if (updatedNotes.isEmpty()) {
            d { emptyPutMessage() }
            return 0
        } else {
            d { updateNotesMessage(updatedNotes) }
            updatedNotes.forEach {
                d { noteToUpdateMessage(it) }
            }
        }

        val noteInfo = buildNoteUpdates(updatedNotes)
        if (noteInfo.isEmpty()) {
            d { noUpdatableMessage() }
            return 0
        }

        val request = NoteUpdateRequest(notes = noteInfo.trim(50))
        val apiRequest = ApiRequests.requestBuilder("/notes").put(ApiRequests.toRequestBody(request)).headers(headers(true)).build()

        val result: NetworkResult<NotesUpdateResponse> = run {
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            val client = NetworkClients.INSTANCE.client
            try {
                val response = client.newCall(apiRequest).execute()
                val body = response.body?.string()
                val cached = response.cacheResponse != null
                if (response.isSuccessful && body != null) {
                    try {
                        val value = MoshiHelper.moshi.adapter(NotesUpdateResponse::class.java).fromJson(body)
                        if (value != null) {
                            return@run NetworkResult.success(value, cached)
                        }
                    } catch (ex: IOException) {
                        printException(ex)
                        return@run NetworkResult.failure(NetworkError.JsonError(ex))
                    } catch (ex: JsonDataException) {
                        printException(ex)
                        return@run NetworkResult.failure(NetworkError.JsonError(ex))
                    }
                }
                try {
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                    NetworkResult.failure(NetworkError.ApiError(response.code, userError))
                } catch (ex: IOException) {
                    printException(ex)
                    NetworkResult.failure(NetworkError.JsonError(ex))
                } catch (ex: JsonDataException) {
                    printException(ex)
                    NetworkResult.failure(NetworkError.JsonError(ex))
                }
            } catch (ex: IOException) {
                printException(ex)
                val error = if (ex is ConnectException) NetworkError.connectionError(ex) else NetworkError.GenericError(ex)
                NetworkResult.failure(error)
            }
        }
        var processed = 0

        if (result.isSuccess()) {
            result.getValue()?.let {
                d { putResponseMessage(it) }
                d { updatedNotesMessage(it) }
                noteRepository.markNotesPushed(it.notes)
                processed = it.notes.size
            }
        }

        result.forError {
            e { updateFailureMessage(it) }
            printThrowable(it)
        }

        return processed
    }

    private fun updateFailureMessage(it: NetworkError) = "Failed to update notes: ${it.message}"

    private fun emptyPutMessage() = "Notes are empty. Nothing to PUT."

    private fun updateNotesMessage(notes: List<Note2>) = "Update notes: ${notes.size}"

    private fun noteToUpdateMessage(it: Note2) = "note to update: ${it.title}, ${it.updated}, ${it.syncedAt}, ${it.id}, ${it.serverId}"

    private fun noUpdatableMessage() = "No notes can be updated."

    private fun putResponseMessage(it: NotesUpdateResponse) = "PUT response: $it"

    private fun updatedNotesMessage(it: NotesUpdateResponse) = "Successfully updated notes: ${it.notes.size}"

    /**
     * Saves each pulled note and gathers the server ids whose local copies must go, returning the
     * notes actually saved together with what collectSyncedIds reports.
     */
    fun applyPulledNotes(notes: List<GetNote>,
        tagHelper: TagsResponseHelper,
        boardListHelper: BoardListResponseHelper,
        noteDeleteIds: List<Int>?): SyncResult<Note> {
        val pushed = mutableListOf<Int>()

        val saved = notes.mapNotNull {
            // A note flagged deleted is never saved; its server id joins the removal list, and one
            // without a server id is skipped.
            if (it.note.isDeleted == 1) {
                pushed.add(it.note.serverId?.toInt() ?: return@mapNotNull null)
                return@mapNotNull null
            }

            // The checklist is saved first so that its local id can be stored on the note.
            val checksId = it.checklist?.toDbModel()?.let {
                checklistSerializer.syncChecklist(it, false)
            }

            val list = it.list?.let {
                // A board list with no local mapping leaves the note without a list instead of
                // dropping the note.
                val id = boardListHelper.localId(it.listId)
                if (id != null) {
                    NoteBoardListEntity(id, it.order.toFloat())
                } else {
                    null
                }
            }

            val db = noteRepository.upsertNote(it.note, tagHelper.tags(it.tags), it.reminders(), checksId, list)
            // When saveFromServer returns false the note is left out of the saved list, but the
            // remaining notes are still processed.
            if (!db) {
                return@mapNotNull null
            }

            return@mapNotNull it.note
        }

        // Ids the server reports as deleted join the ones gathered above; overlaps between the two
        // are removed in collectSyncedIds.
        noteDeleteIds?.emptyAsNull()?.let {
            pushed.addAll(it)
        }

        val synced_ids = collectSyncedIds(pushed)

        return SyncResult(saved, synced_ids)
    }

    /**
     * Runs one POST round and then one PUT round inside withIO and returns the sum of notes the
     * server accepted.
     */
    override suspend fun pendingCount(): Int = withIO { pushNewNotes() + pushUpdatedNotes() }

    /**
     * Pulls every page from cursor 0.0 rather than the stored one, stopping on a failed request,
     * an empty page or a missing next cursor. Example: pages of 50, 50 and 12 notes, with next set
     * only on the first two, return 112.
     */
    override suspend fun pullAll(): Int = withIO {
        var page = 0.0
        var count = 0
        while (true) {
            val result = fetchNotesAfter(page) ?: break
            if (result.count == 0) {
                break
            }
            count += result.count
            delay(30)
            result.maxSyncedAt?.let {
                syncLogger.putDouble("notes_pulled", it)
            }
            page = result.metadata?.next?.toDouble() ?: break
        }
        count
    }

    /**
     * Creates run before updates; each loop ends when a round reports zero accepted notes or when
     * it reaches its cap, 20 rounds for creates and 10 for updates, with a 200 ms pause after
     * every round. Example: create rounds returning 50, 50, 7 and 0 stop after four rounds, having
     * added 107.
     */
    override suspend fun pushAll(): Int = withIO {
        // keep pushing while a round still sends notes, with a cap on the number of rounds
        var i = 0
        var pushed = 0
        var hasMore = true
        while (hasMore) {
            val created = pushNewNotes()
            hasMore = created != 0
            pushed += created
            delay(200)
            i += 1
            if (i >= 20) {
                e { createNotesLoopBreakTwenty() }
                break
            }
        }

        // The counter and flag are reset so that the update loop gets its own cap of 10 rounds.
        i = 0
        hasMore = true
        while (hasMore) {
            val updated = pushUpdatedNotes()
            hasMore = updated != 0
            pushed += updated
            delay(200)
            i += 1
            if (i >= 10) {
                e { createNotesLoopBreakTen() }
                break
            }
        }
        pushed
    }

    private fun createNotesLoopBreakTwenty() = "Create Note loop count >= 20. Break"
    private fun createNotesLoopBreakTen() = "Create Note loop count >= 10. Break"

    /**
     * Starts a background pull: with no user it returns at once, otherwise it resumes from the
     * stored cursor in a GlobalScope coroutine, so the caller gets neither a handle nor a result
     * and the pull is not tied to any caller's lifecycle.
     */
    fun syncNotes() {
        if (SessionManager.getInstance().getUser() == null) {
            e { notLoggedInMessage() }
            return
        }

        GlobalScope.launch {
            pullNotesSince(null)
        }
    }

    private fun fetchedResultMessage(result: GetResult) = "Notes fetched. result = $result"
}
