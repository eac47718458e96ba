/*
 * Keeps repeating tasks in step between the local repositories and the server's /repeating_task
 * endpoint: it creates tasks with POST, pushes edited tasks with PUT, pulls the full task list
 * with GET, and runs a background pull that announces how many tasks changed. Before each outgoing
 * request it gathers the task's tags, checklist and board list from local repositories. Items the
 * server already knows are sent by server id, and items without a server id are sent as full
 * models. All HTTP traffic goes through execute, which turns the response into a NetworkResult.
 * Each successful response is written back in the same order: tags and lists first, then the task
 * and its instances, resolved through helpers built from that response, then local deletions. The
 * repositories are fetched lazily, and the class itself is a lazily built instance reached through
 * getInstance.
 */
package com.obnelor.reflog.core.networking.repository

import app.mapping.toNetworkBoardList as toNetworkModel
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents.wrap
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.model.BoardListModel
import com.obnelor.reflog.core.networking.model.BoardListResponseHelper
import com.obnelor.reflog.core.networking.model.CreateRepeatingTaskRequest
import com.obnelor.reflog.core.networking.model.CreateRepeatingTaskResponse
import com.obnelor.reflog.core.networking.model.GetNote
import com.obnelor.reflog.core.networking.model.GetRepeatingTask
import com.obnelor.reflog.core.networking.model.GetRepeatingTaskResponse
import com.obnelor.reflog.core.networking.model.RepeatingTaskBoardList
import com.obnelor.reflog.core.networking.model.TagsResponseHelper
import com.obnelor.reflog.core.networking.model.toEntity
import com.obnelor.reflog.core.networking.getErrorOrNull
import com.obnelor.reflog.core.networking.getOrNull
import com.obnelor.reflog.core.networking.getUserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.headers
import app.mapper.BoardListRepository as BoardRepository
import repository.ChecklistRepository
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepository
import com.obnelor.reflog.data.db.repository.BoardRepository as ReflogBoardRepository
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider as RepeatingTaskRepositoryImpl
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository as RepeatingTaskRepositoryTypes
import com.obnelor.reflog.data.task.repeating.toEntity as toRepeatingTask
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteRepositoryTypes
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import okhttp3.Request
import app.repeating.RepeatingTask2
import sync.NoteSource
import cache.TimestampStore
import session.SessionManager
import app.tags.TagRepository as TagRepositoryType

/**
 * Implements NoteSource. The constructor argument is stored in the syncLogger property by the init
 * block near the end of the class, and the pull path uses it.
 */
class NetworkSyncRepeatingTasks private constructor(syncLogger: TimestampStore): NoteSource {

    /**
     * Each repository is resolved on first use rather than at construction, so building this
     * object does not touch any repository.
     */
    private val boardRepository: BoardRepository by lazy {
        createBoardRepository()
    }

    private val checklistRepository: ChecklistRepository by lazy {
        createChecklistRepository()
    }

    private val noteRepository: NoteRepositoryTypes by lazy {
        createNoteRepository()
    }

    private val tagRepository: TagRepositoryType by lazy {
        createTagRepository()
    }

    private val repeatingTaskRepository: RepeatingTaskRepositoryTypes by lazy {
        createRepeatingTaskRepository()
    }

    private fun createBoardRepository(): BoardRepository = ReflogBoardRepository.getInstance()

    private fun createChecklistRepository(): ChecklistRepository = ChecklistRepositoryImpl.getInstance()

    private fun createNoteRepository(): NoteRepositoryTypes = NoteRepositoryImpl.getInstance()

    private fun createTagRepository(): TagRepositoryType = TagRepositoryImpl.getInstance()

    /**
     * The repeating-task repository is obtained through create(), unlike the others, which come
     * from getInstance().
     */
    private fun createRepeatingTaskRepository(): RepeatingTaskRepositoryTypes = RepeatingTaskRepositoryImpl.create()

    /**
     * Returns the saved task and an empty string on success. On failure it returns null with the
     * server's user-facing message, or an empty string if there is none.
     */
    override suspend fun createRepeatingTask(item: RepeatingTask2): Pair<RepeatingTask2?, String> {
        val serverId = item.serverId
        // A task that already has a server id is refused without any request. This keeps a second
        // POST from creating a duplicate task on the server.
        if (serverId != null) {
            e { msgServerIdExists() }
            return Pair(null, "")
        }
        return sendCreateRepeatingTask(item, false)
    }

    /**
     * Builds and POSTs the create request, then saves the server's answer locally.
     * isChecklistDummyId and newNote are forwarded into the request unchanged. The offline push
     * passes true and the task's local instances; the plain create path passes false and no
     * instances.
     */
    private suspend fun sendCreateRepeatingTask(item: RepeatingTask2, isChecklistDummyId: Boolean, newNote: List<RepeatingTaskInstance>? = null): Pair<RepeatingTask2?, String> {
        val tags = withIO {
            val tagIds = item.tags.map { it.id }
            tagRepository.getTagsByIds(tagIds)
        }
        // Tags are split by whether they have a server id. For example, tags A (serverId null) and
        // B (serverId 7) give offline = [A] and online = [B], so A is sent whole and only the id 7
        // is sent for B.
        val (offline, online) = tags.partition { it.serverId == null }
        val checklistId = item.checklist?.id
        val checklist = if (checklistId != null) {
            checklistRepository.loadChecklist(checklistId, true)
        } else {
            null
        }

        // only a checklist that is not on the server yet is sent in full
        val newChecklist = if (checklist != null && checklist.serverId == null) {
            checklist
        } else {
            null
        }

        val boardListId = item.boardList
        val boardList = if (boardListId != null) {
            boardRepository.getListById(boardListId)
        } else {
            null
        }

        // A board list with no server id is wrapped as a full network model. The
        // RepeatingTaskBoardList argument carries the server id when there is one, so a new list
        // travels as a model with a null id.
        val boardListModel = if (boardList != null && boardList.serverId == null) {
            BoardListModel(boardList.toNetworkModel())
        } else {
            null
        }

        val listIds = online.mapNotNull { it.serverId }

        // The order of these positional arguments must match the CreateRepeatingTaskRequest
        // constructor. Reordering them would silently send values in the wrong fields.
        val request = CreateRepeatingTaskRequest(
                item.toRepeatingTask(),
                offline,
                newChecklist?.toUpdateChecklist(),
                boardListModel,
                listIds,
                checklist?.serverId,
                item.reminders.toList(),
                RepeatingTaskBoardList(boardList?.serverId),
                isChecklistDummyId,
                newNote
        )

        // The request body is serialized by ApiRequests and sent with the headers from
        // headers(true). Any failure is logged with the request path before the result is returned
        // unchanged.
        val response = withIO {
            val path = "/repeating_task"
            val httpRequest = ApiRequests.requestBuilder(path)
                    .headers(headers(true))
                    .post(ApiRequests.toRequestBody(request))
                    .build()
            val result = execute<CreateRepeatingTaskResponse>(httpRequest)
            result.forError { e { "$path error: ${it.message}" } }
            result
        }

        // On failure nothing is written locally. The caller gets null plus the server's user error
        // text, or an empty string when the error carries none.
        if (!response.isSuccess()) {
            val error = response.getError()
            e { msgCreateFailed() }
            printThrowable(error)

            val userError = error.getUserError()
            return Pair(null, userError ?: "")
        }

        // The non-null assertion depends on a successful NetworkResult always holding a value;
        // execute only builds success from a parsed, non-null body.
        val r = response.getValue()!!
        val model = withIO {
            d { "******* Create Repeating Task *********" }
            d { "New Task: ${r.task}" }
            d { "Tags: ${r.tags?.size}" }
            d { "New instances created: ${r.notes?.size}" }
            d { "Notes to delete: ${r.deletedInstanceIds}" }
            // Tags and lists from the response are stored before the task. This lets the two
            // helpers below resolve the server ids that the task and its instances refer to.
            r.tags?.let { tagRepository.observeTags(it) }
            r.lists?.let { boardRepository.upsertLists(it.toEntity()) }
            val tagHelper = TagsResponseHelper(r)
            val listIdHelper = BoardListResponseHelper(r)
            // The saved task becomes the returned model. Instances from the response are then
            // stored as notes, and any instance ids the server reports are removed from local
            // notes by server id.
            val model = saveTask(r.task, tagHelper, listIdHelper)

            r.notes?.let { saveNotes(it, tagHelper, listIdHelper) }
            r.deletedInstanceIds?.let { pushTaskInstances(it) }
            model
        }

        return Pair(model, "")
    }

    /**
     * Runs the request and parses a successful body as [T].
     */
    private inline fun <reified T : Any> execute(request: Request): NetworkResult<T> {
        if (!ConnectivityChecker.isConnected()) {
            return NetworkResult.failure(NetworkError.noInternet())
        }
        val client = NetworkClients.INSTANCE.client
        return try {
            val response = client.newCall(request).execute()
            // The body is read once as a string, because it is needed both for success parsing
            // and, on failure, for error parsing.
            val body = response.body?.string()
            val fromCache = response.cacheResponse != null
            // A 2xx response whose body parses to null does not return here. It falls through to
            // the error parsing below.
            if (response.isSuccessful && body != null) {
                try {
                    val value = MoshiHelper.moshi.adapter(T::class.java).fromJson(body)
                    if (value != null) {
                        return NetworkResult.success(value, fromCache)
                    }
                } catch (ex: IOException) {
                    printException(ex)
                    return NetworkResult.failure(NetworkError.JsonError(ex))
                } catch (ex: JsonDataException) {
                    printException(ex)
                    return NetworkResult.failure(NetworkError.JsonError(ex))
                }
            }
            // Non-2xx responses, and 2xx responses that parse to null, are read as a UserError. A
            // missing body is parsed as "{}", and the HTTP status code is kept in the ApiError.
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
            // A ConnectException is reported separately from other I/O failures, which become a
            // GenericError.
            val error = if (ex is ConnectException) NetworkError.connectionError(ex) else NetworkError.GenericError(ex)
            NetworkResult.failure(error)
        }
    }

    /**
     * Syncs the embedded checklist first so its local id can be linked. The board list is mapped
     * from server id to local id by the helper, and missing reminders become an empty list before
     * the instance is created.
     */
    private fun saveTask(task: GetRepeatingTask, tagHelper: TagsResponseHelper, listIdHelper: BoardListResponseHelper): RepeatingTask2? {
        val checklistId = task.checklist?.toDbModel()?.let { checklistRepository.syncChecklist(it, false) }
        return repeatingTaskRepository.createInstance(
                task.task,
                tagHelper.tags(task.tags),
                task.reminders ?: emptyList(),
                checklistId,
                listIdHelper.localId(task.boardList?.listId)
        )
    }

    /**
     * Each note in the response is upserted with its resolved tags, reminders, synced checklist id
     * and board placement.
     */
    private fun saveNotes(notes: List<GetNote>, tagHelper: TagsResponseHelper, listIdHelper: BoardListResponseHelper) {
        notes.forEach {
            val checklistId = it.checklist?.toDbModel()?.let { chklist ->
                checklistRepository.syncChecklist(chklist, false)
            }

            // A board placement is kept only when the helper finds a local list for the server
            // list id. Its order is converted to a float for NoteBoardListEntity.
            val boardItem = it.list?.let { boardOrder ->
                listIdHelper.localId(boardOrder.listId)?.let { id -> NoteBoardListEntity(id, boardOrder.order.toFloat()) }
            }

            noteRepository.upsertNote(it.note, tagHelper.tags(it.tags), it.reminders(), checklistId, boardItem)
        }
    }

    /**
     * Saves every task that is not flagged deleted, and deletes locally both the flagged ones and
     * the server's deletedIds. Example: three tasks, one flagged with serverId 5 and two saved
     * non-null, give count 2. With deletedIds [5, 9] the ids are [5, 5, 9]. If both 5 and 9 delete
     * a task, the return value is 2 + 2 = 4.
     */
    fun saveTasks(tasks: List<GetRepeatingTask>, tagHelper: TagsResponseHelper, boardHelper: BoardListResponseHelper, deletedIds: List<Int>?): Int {
        val taskIdsToDelete = arrayListOf<Int>()
        var count = 0
        tasks.forEach {
            // A flagged task without a server id is skipped entirely: it is neither saved nor
            // deleted.
            if (it.task.isDeleted == 1) {
                val id = it.task.serverId
                if (id != null) {
                    taskIdsToDelete.add(id)
                }

            } else {
                val result = saveTask(it, tagHelper, boardHelper)
                if (result != null) {
                    count++
                }
            }
        }

        // An empty deletedIds list goes through emptyAsNull, so only a non-empty list is merged.
        deletedIds?.emptyAsNull()?.let { taskIdsToDelete.addAll(it) }
        d { msgIdsToDelete(taskIdsToDelete) }

        // Deletions count toward the total only when deleteTaskByServerId returns a non-null
        // value.
        return count + mapLocalIds(taskIdsToDelete).size
    }

    /**
     * Duplicate server ids are collapsed first, so each id is deleted once. The returned list
     * holds the non-null results of deleteTaskByServerId.
     */
    fun mapLocalIds(ids: List<Int>): List<String> {
        return ids.toSet().mapNotNull {
            repeatingTaskRepository.deleteTaskByServerId(it)
        }
    }

    /**
     * Removes local notes matching the given server ids; the second argument is passed as true.
     */
    private suspend fun pushTaskInstances(ids: List<Int>) {
        noteRepository.deleteByServerIds(ids, true)
    }

    /**
     * Mirrors the create path but sends a PUT and has no server-id guard. The full checklist is
     * included only when isChecklistDummyId is true, whatever its server id.
     */
    override suspend fun updateRepeatingTask(item: RepeatingTask2, isChecklistDummyId: Boolean): Pair<RepeatingTask2?, String> {
        val tags = withIO {
            val tagIds = item.tags.map { it.id }
            tagRepository.getTagsByIds(tagIds)
        }
        val (offline, online) = tags.partition { it.serverId == null }
        val checklistId = item.checklist?.id
        val checklist = if (checklistId != null) {
            checklistRepository.loadChecklist(checklistId, true)
        } else {
            null
        }

        // With isChecklistDummyId false, only checklist?.serverId reaches the server, so a
        // checklist that has never been synced is sent as a null id.
        val updatedChecklist = if (isChecklistDummyId) {
            checklist
        } else {
            null
        }

        val boardListId = item.boardList
        val boardList = if (boardListId != null) {
            boardRepository.getListById(boardListId)
        } else {
            null
        }

        val boardListModel = if (boardList != null && boardList.serverId == null) {
            BoardListModel(boardList.toNetworkModel())
        } else {
            null
        }

        val listIds = online.mapNotNull { it.serverId }

        // This request leaves out the newNote argument.
        val request = CreateRepeatingTaskRequest(
                item.toRepeatingTask(),
                offline,
                updatedChecklist?.toUpdateChecklist(),
                boardListModel,
                listIds,
                checklist?.serverId,
                item.reminders.toList(),
                RepeatingTaskBoardList(boardList?.serverId),
                false
        )

        // Unlike the create path, this call does not log the error path here. Failures are only
        // logged through msgUpdateFailed and printThrowable below.
        val response = withIO {
            val httpRequest = ApiRequests.requestBuilder("/repeating_task")
                    .put(ApiRequests.toRequestBody(request))
                    .headers(headers(true))
                    .build()
            execute<CreateRepeatingTaskResponse>(httpRequest)
        }

        if (!response.isSuccess()) {
            val error = response.getError()
            e { msgUpdateFailed() }
            printThrowable(error)

            val userError = error.getUserError()
            return Pair(null, userError ?: "")
        }

        val r = response.getValue()!!
        val model = withIO {
            d { "******* Update Repeating Task *********" }
            d { "Updated Task: ${r.task}" }
            d { "Tags: ${r.tags?.size}" }
            d { "New instances created: ${r.notes?.size}" }
            d { "Notes to delete: ${r.deletedInstanceIds}" }

            r.tags?.let { tagRepository.observeTags(it) }
            r.lists?.let { boardRepository.upsertLists(it.toEntity()) }

            val tagHelper = TagsResponseHelper(r)
            val listIdHelper = BoardListResponseHelper(r)

            val model = saveTask(r.task, tagHelper, listIdHelper)
            r.notes?.let { saveNotes(it, tagHelper, listIdHelper) }
            r.deletedInstanceIds?.let { pushTaskInstances(it) }
            model
        }

        return Pair(model, "")

    }

    /**
     * Runs the blocking pull inside withIO and returns how many tasks were saved or deleted.
     */
    override suspend fun pullRepeatingTasks(): Int {
        return withIO { fetchRepeatingTasks() }
    }

    /**
     * Builds its URL from AppUrlProvider's base URL instead of ApiRequests.requestBuilder. A
     * failure or an unparsable response yields 0, and the error, if there is one, is printed.
     */
    private fun fetchRepeatingTasks(): Int {
        val url = "${AppUrlProvider.getInstance().getBaseUrl()}/repeating_task"
        val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers(true))
                .build()

        val future: NetworkResult<GetRepeatingTaskResponse> = execute<GetRepeatingTaskResponse>(request)

        val responseApi: GetRepeatingTaskResponse? = future.getOrNull()

        var count: Int = 0
        if (responseApi != null) {
            d { msgPullStart() }
            d { msgGetTasks(responseApi) }
            d { msgGetTags(responseApi) }

            responseApi.tags?.let {
                tagRepository.observeTags(it)
            }

            responseApi.lists?.let {
                boardRepository.upsertLists(it.toEntity())
            }

            val tagHelper = TagsResponseHelper(responseApi)
            val listIdHelper = BoardListResponseHelper(responseApi)

            // The "repeating_tasks_pulled" entry is removed before saving begins, and only when
            // the server returned a parsed response.
            syncLogger.remove("repeating_tasks_pulled")
            count = saveTasks(responseApi.tasks, tagHelper, listIdHelper, responseApi.deletedIds)

        } else {
            val error = future.getErrorOrNull()
            if (error != null) {
                printThrowable(error)
            }
        }

        return count
    }

    /**
     * Pushes tasks that have a server id and were edited after their last sync. For example,
     * updatedAt 1500 against syncedAt 1000 is pushed, but equal values are not. Tasks never synced
     * (syncedAt null) are left to other paths.
     */
    override suspend fun pushUpdatedRepeatingTasks(): Int {
        val tasks = repeatingTaskRepository.getAllTasks()

        val needsUpdateTasks = tasks.filter {
            it.serverId != null &&
                    it.syncedAt != null &&
                    it.updatedAt > it.syncedAt!!
        }

        if (needsUpdateTasks.isEmpty()) {
            d { msgNoUpdates() }
            return 0
        }

        d { msgPutStart() }

        return withIO {
            var count = 0
            // Each task is reloaded by id, because an earlier update in this loop or another
            // caller may already have synced it. The check is repeated on the fresh copy.
            needsUpdateTasks.map { it.id }.forEach { id ->
                val task = repeatingTaskRepository.getTaskById(id)
                if (task != null) {
                    if (task.serverId != null && task.syncedAt != null && task.updatedAt > task.syncedAt!!) {
                        if (updateRepeatingTask(task, false).first != null) {
                            count++
                        }
                        // Requests are paced 200 ms apart, and the count only includes updates
                        // that returned a saved task.
                        delay(200)
                    } else {
                        e { "Repeating task is already updated. - ${task.title} - ${task.updatedAt} - ${task.syncedAt}" }
                    }
                }
            }
            count
        }
    }

    /**
     * Posts every task without a server id, each with its locally stored instances from time 0
     * onward.
     */
    override suspend fun pushOfflineRepeatingTasks(): Int {
        val tasks = repeatingTaskRepository.getAllTasks()

        val offlineTasks = tasks.filter { it.serverId == null }
        if (offlineTasks.isEmpty()) {
            d { msgNoOfflinePush() }
            return 0
        }

        return withIO {
            var count = 0
            offlineTasks.forEach { task ->
                val instances = repeatingTaskRepository.getInstancesFrom(task.id, 0L)
                val unsyncedCount = ReflogApp.database.noteDao()
                        .countUnsyncedTaskInstancesForRepeatingTask(task.id)
                // A task is held back while any of its instances is still unsynced, according to
                // the note DAO. It is retried on a later push.
                if (unsyncedCount != 0) {
                    d { "offline rtask - ${task.title} has $unsyncedCount unsynced task instances" }
                } else {
                    d { "Instances to be created: $instances" }
                    // Sends true for isChecklistDummyId, so the request is flagged that way and
                    // carries the task's local instances.
                    if (sendCreateRepeatingTask(task, true, instances).first != null) {
                        count++
                    }
                    delay(200)
                }
            }
            count
        }
    }

    /**
     * Does nothing without a logged-in user. Otherwise it returns at once and pulls in a
     * GlobalScope coroutine after a 60 ms delay.
     */
    override fun sync() {
        if (SessionManager.getInstance().getUser() == null) {
            e { msgNotLoggedIn() }
            return
        }

        GlobalScope.launch {
            withIO {
                delay(60)
                val count = fetchRepeatingTasks()
                withMain {
                    // The "repeating_tasks_synced" event is posted only when the pull saved or
                    // deleted at least one task, and the count is wrapped as its payload.
                    if (count > 0) {
                        ResultBus.getFirstInstance().post("repeating_tasks_synced", wrap(count))
                    }
                }
            }
        }
    }

    /**
     * Assigned once in init from the constructor argument; fetchRepeatingTasks reads it.
     */
    private val syncLogger: TimestampStore

    init {
        this.syncLogger = syncLogger
    }

    companion object {
        /**
         * The single instance is created on the first getInstance call, using
         * PreferencesSyncLogger.instance as its syncLogger.
         */
        private val instanceHolder: Lazy<NetworkSyncRepeatingTasks> = lazy {
            createInstance()
        }

        private fun createInstance(): NetworkSyncRepeatingTasks = NetworkSyncRepeatingTasks(PreferencesSyncLogger.instance)

        /**
         * Every caller shares this one instance, and so shares its lazily created repositories.
         */
        fun getInstance(): NetworkSyncRepeatingTasks {
            return instanceHolder.value
        }

        private fun msgServerIdExists() = "Repeating Task server id exists. Don't create new repeating task"

        private fun msgCreateFailed() = "Failed to create repeating task"

        private fun msgNotLoggedIn(): String = "user not logged in. No sync."

        private fun msgPullStart(): String = "******* GET Repeating Tasks *********"

        private fun msgGetTasks(responseApi: GetRepeatingTaskResponse): String = "GET Tasks: ${responseApi.tasks.size}"

        private fun msgGetTags(responseApi: GetRepeatingTaskResponse): String = "Tags: ${responseApi.tags?.size}"

        private fun msgNoOfflinePush(): String = "No offline repeating task to be pushed"

        private fun msgNoUpdates(): String = "No repeating tasks need to be updated (synced)."

        private fun msgPutStart(): String = "=== PUT Repeating Tasks === "

        private fun msgIdsToDelete(taskIdsToDelete: java.util.ArrayList<Int>): String = "ids to delete: $taskIdsToDelete"

        private fun msgUpdateFailed() = "Failed to update repeating task"

    }
}
