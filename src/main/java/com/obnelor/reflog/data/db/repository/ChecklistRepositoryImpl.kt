/*
 * Stores checklists, their items and their links to notes, bookmarks and repeating tasks through
 * one ChecklistDao, converting between entity rows and the Checklist2 and ChecklistItem2 domain
 * types. Local edits go through the save, copy and delete methods. Incoming data goes through
 * syncChecklist, which compares timestamps, or through storeChecklist and replaceChecklist, which
 * overwrite. Outgoing data is collected by the unsynced and unpushed queries, which attach only
 * changed items. The @Synchronized methods lock on the repository object itself. Callers therefore
 * serialize only when they share the lazy singleton; each create() call builds a separate instance
 * with its own lock.
 */
package com.obnelor.reflog.data.db.repository

import app.checklist.Checklist2
import app.checklist.ChecklistItem2
import app.checklist.ChecklistMetadata
import app.checklist.ChecklistItemUtils
import app.checklist.SyncMode
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.ChecklistDao
import com.obnelor.reflog.core.db.entity.BookmarkChecklist
import com.obnelor.reflog.core.db.entity.NoteChecklist
import com.obnelor.reflog.core.db.entity.RepeatingTaskChecklist
import com.obnelor.reflog.core.db.entity.updatedAfterSync
import com.obnelor.reflog.core.networking.model.PushedChecklistModel
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.opBulk
import com.obnelor.reflog.utils.withIO
import java.time.ZonedDateTime
import repository.ChecklistRepository
import app.checklist.toDomain
import app.checklist.toDomainItem
import app.checklist.toEntity
import app.checklist.toItemEntity
import app.checklist.toProgress
import app.checklist.toProgressList
import app.tasks.isPending
import app.ui.nullIfEmpty

class ChecklistRepositoryImpl(private val dao: ChecklistDao): ChecklistRepository {

    companion object Factory {
        /**
         * Lazily builds one shared instance on first getInstance() call; create() bypasses it and
         * returns a fresh repository each time.
         */
        private val instance = lazy { ChecklistRepositoryImpl(ReflogApp.database.checkListDao()) }

        fun getInstance() = instance.value

        fun create(): ChecklistRepository = ChecklistRepositoryImpl(ReflogApp.database.checkListDao())
    }

    /**
     * Sorts items by ascending order; sortedWith is stable, so items with equal order keep the
     * sequence the DAO returned.
     */
    private class ItemOrderComparator: Comparator<ChecklistItem2> {
        override fun compare(first: ChecklistItem2, second: ChecklistItem2): Int {
            return compareValues(first.order, second.order)
        }

    }

    /**
     * Does nothing if the checklist row is missing; the flag passed on is true only when the
     * checklist has no serverId, and the current time goes along in epoch seconds.
     */
    private fun deleteChecklistWithRelations(id: String) {
        val metadata = dao.loadCheckList(id) ?: return
        dao.deleteChecklistAndRelations(id, metadata.serverId == null, ZonedDateTime.now().toEpochSecond())
    }

    /**
     * Builds the item lists attached to outgoing checklists, keyed by listId and sorted by order;
     * a checklist with no qualifying items is absent from the map, so callers fall back to an
     * empty list.
     */
    private fun groupItemsByChecklist(ids: List<String>): Map<String, List<ChecklistItem2>> {
        return (
            dao.getItemsForListsToSync(ids)
                    // remove items that don't have serverId and are deleted
                    .filter { it.serverId != null || it.deleted != 1 }
                    .filter { it.updatedAfterSync() }
                    .map { it.toDomainItem() }
        ).groupBy { it.listId }.mapValues { it.value.sortedBy { item -> item.order } }
    }

    /**
     * The all flag picks allItemsForList over itemsForList; loadChecklist passes its withItems
     * argument here, so items are loaded either way and only the DAO query differs.
     */
    private fun getChecklistItems(listId: String, all: Boolean = false): List<ChecklistItem2> {
        val items = if (all) {
            dao.allItemsForList(listId)
        } else {
            dao.itemsForList(listId)
        }
        return items.map { it.toDomainItem() }
                .sortedWith(ItemOrderComparator())
    }

    private fun loadMetadataBulk(ids: List<String>): List<ChecklistMetadata> {
        // Hands the ids to opBulk with a batch size of 300 and maps each batch's rows to metadata
        // with toProgressList.
        return ids.opBulk(300) {
            dao.getChecklistDataForChecklists(it).toProgressList()
        }
    }

    private fun withMetadata(map: Map<String, String>): Map<String, ChecklistMetadata> {
        return loadMetadataMap(map)
    }

    /**
     * Turns an owner-id to checklist-id map into owner-id to metadata; empty input or no metadata
     * rows gives an empty map, and owners whose checklist has no row are left out. Example:
     * {n1→c1, n2→c2} with metadata only for c1 gives {n1→meta(c1)}.
     */
    private fun loadMetadataMap(map: Map<String, String>): Map<String, ChecklistMetadata> {
        if (map.isEmpty()) {
            return mapOf()
        }

        // Indexed by metadata id; if two owners point at the same checklist, both receive the same
        // metadata object.
        val list = (loadMetadataBulk(map.values.toList())
                .emptyAsNull() ?: return mapOf())
                .map { it.id to it }.toMap()

        return map.keys.mapNotNull {
            val v = map[it]
            val value = list[v]
            if (value == null) {
                null
            }
            else {
                it to value
            }
        }.toMap(HashMap<String, ChecklistMetadata>())

    }

    private fun getChecklistMetadata(checklistId: String): ChecklistMetadata {
        // Falls back to zero counts when the DAO finds nothing, so single-owner lookups return
        // metadata whenever a link exists, unlike the map variants, which omit it.
        return dao.getChecklistDataForChecklist(checklistId)?.toProgress() ?: ChecklistMetadata(checklistId, 0, 0)
    }

    /**
     * Merges incoming items: deleted ones are removed by id regardless of timestamps, unknown ids
     * are inserted, and known ids are updated only when strictly newer. Deletes run first, then
     * inserts, then updates.
     */
    @Synchronized
    private fun syncChecklistItems(checklistId: String, items: List<ChecklistItem2>) {
        // One query fetches every incoming id at once, keyed by id for the lookups below.
        val existingItems = dao.checklistItemsByIds(items.map { it.id })
                .associateBy { it.id }

        val newItems = mutableListOf<ChecklistItem2>()
        val sameItems = mutableListOf<ChecklistItem2>()
        val absentItems = mutableListOf<String>()

        items.forEach {
            if (it.deleted) {
                absentItems.add(it.id)
                return@forEach
            }

            d { "item to sync - ${it.title}" }
            val item = existingItems[it.id]
            d { "item updated at: ${it.updated.toEpochSecond()}" }
            d { "found existing item: ${item?.title} , ${item?.updatedAt}" }
            if (item == null) {
                newItems.add(it)
            } else {
                // Compared in whole epoch seconds. Example: local 100 and incoming 100 skips the
                // item, while incoming 101 updates it.
                if (item.updatedAt < it.updated.toEpochSecond()) {
                    sameItems.add(it)
                } else {
                    d { "checklist item is already updated. skip sync" }
                }
            }
        }

        if (absentItems.isNotEmpty()) {
            d { "checklist items to be deleted: ${absentItems.size}" }
            dao.deleteItemsWithIds(absentItems)
        }

        if (newItems.isNotEmpty()) {
            d { "checklist item sync: create new items: ${newItems.size} - ${newItems.map { it.id }}" }
            dao.insertItems(newItems.map { it.toItemEntity() })
        }

        if (sameItems.isNotEmpty()) {
            d { "checklist item sync: update items: ${sameItems.size}" }
            dao.updateItems(sameItems.map { it.toItemEntity() })
        }
    }

    /**
     * If a bookmark has several link rows, toMap keeps the last one returned.
     */
    override fun getMetadataForBookmarks(ids: List<String>): Map<String, ChecklistMetadata> {
        val bookmarkChecklists = dao.getBookmarkChecklistsForBookmarks(ids)
        return withMetadata(
                bookmarkChecklists.map { it.bookmarkId to it.checklistId }.toMap()
        )
    }

    override suspend fun changeUpdatedAt(id: String, time: ZonedDateTime) {
        withIO {
            dao.changeUpdatedAt(id, time.toEpochSecond())
        }
    }

    /**
     * Deleting first makes this a replace; a null checklistId, or one that nullIfEmpty rejects,
     * just clears the link.
     */
    override fun setBookmarkChecklist(id: String, checklistId: String?) {
        dao.deleteBookmarkChecklistForBookmark(id)
        if (checklistId != null && checklistId.nullIfEmpty() != null) {
            dao.insertBookmarkChecklist(BookmarkChecklist(checklistId, id))
        }
    }

    override fun getMetadataForRepeatingTasks(ids: List<String>): Map<String, ChecklistMetadata> {
        val taskChecklists = dao.getChecklistsForRepeatingTasks(ids)
        return withMetadata(
                taskChecklists.map { it.taskId to it.checklistId }.toMap()
        )
    }

    override fun setRepeatingTaskChecklist(id: String, checklistId: String?) {
        dao.deleteRepeatingTaskChecklistForTask(id)
        if (checklistId != null && checklistId.nullIfEmpty() != null) {
            dao.insertRepeatingTaskChecklist(RepeatingTaskChecklist(checklistId, id))
        }
    }

    override fun searchChecklists(query: String): List<String> {
        return dao.searchChecklists(query)
    }

    /**
     * Returns null if the source is missing or the mode selects no items, and in that case nothing
     * is written.
     */
    override suspend fun copyChecklist(id: String, mode: SyncMode): Checklist2? {
        val c = loadChecklistInBackground(id) ?: return null

        val items = when(mode) {
            SyncMode.COPY_ALL -> c.items
            SyncMode.COPY_ONLY_INCOMPLETE -> c.items.filter { it.status.isPending }
        }.takeIf { it.isNotEmpty() } ?: return null

        // The copy is saved before its items so that duplicateItem can bind each item to copy.id.
        val copy = saveChecklist(ChecklistItemUtils.copyWithNewId(c))
        val list = items.map { ChecklistItemUtils.duplicateItem(it, copy.id, false) }

        withIO {
            dao.insertItems(list.map { it.toItemEntity() })
        }

        return copy.copy(items = list)
    }

    override fun loadChecklist(id: String, withItems: Boolean): Checklist2? {
        // Returns null when the row is missing; items are read from the DAO, not from the entity.
        return dao.loadCheckList(id)?.toDomain()?.let { it.copy(items = getChecklistItems(it.id, withItems)) }
    }

    override fun getItemsForLists(ids: List<String>): List<ChecklistItem2> {
        return dao.itemsForLists(ids).map { it.toDomainItem() }
    }

    override suspend fun getChecklistItem(id: String): ChecklistItem2? {
        return withIO {
            dao.getChecklistItem(id)?.toDomainItem()
        }
    }

    override suspend fun saveChecklistItem(item: ChecklistItem2): ChecklistItem2? {
        // Without a listId nothing is written and null is returned.
        if (item.listId.isEmpty()) {
            return null
        }

        return withIO {
            // An empty id means a new item: it gets a newId and is inserted; otherwise the row is
            // updated as given.
            if (item.id.isEmpty()) {
                val newItem = item.copy(id = newId())
                dao.insertItem(newItem.toItemEntity())
                newItem
            }
            else {
                dao.updateItem(item.toItemEntity())
                item
            }
        }
    }

    override suspend fun saveChecklist(checklist: Checklist2): Checklist2 {
        return withIO {
            // Same insert-or-update rule as saveChecklistItem, keyed on an empty id.
            if (checklist.id.isEmpty()) {
                val newChecklist = checklist.copy(id = newId())
                dao.insertCheckList(newChecklist.toEntity())
                newChecklist
            } else {
                dao.updateCheckList(checklist.toEntity())
                checklist
            }
        }
    }

    /**
     * The returned checklists carry only the items that groupItemsByChecklist keeps, which is the
     * changed subset rather than the full list.
     */
    override fun getUnsyncedChecklists(limit: Int): List<Checklist2> {
        val checklists = dao.getUnsyncedChecklists(limit).map { it.toDomain() }

        if (checklists.isEmpty()) {
            return listOf()
        }

        val entryMap = groupItemsByChecklist(checklists.map { it.id })

        return checklists.map {
            it.copy(items = entryMap[it.id] ?: listOf())
        }
    }

    override suspend fun loadChecklistInBackground(id: String, withItems: Boolean): Checklist2? {
        return withIO {
            loadChecklist(id, withItems)
        }
    }

    override suspend fun getAllChecklists(): List<Checklist2> {
        return withIO {
            dao.getAllCheckLists().map { it.toDomain() }.map {
                it.copy(items = getChecklistItems(it.id))
            }
        }
    }

    override fun setNoteChecklist(noteId: String, checklistId: String?) {
        dao.deleteNoteChecklistForNote(noteId)
        if (checklistId != null && checklistId.nullIfEmpty() != null) {
            dao.insertNoteChecklist(NoteChecklist(checklistId, noteId))
        }
    }

    override suspend fun deleteChecklist(id: String) {
        withIO {
            deleteChecklistWithRelations(id)
        }
    }

    /**
     * Order of checks: empty id returns null; with skipIfHasServerId and an existing serverId it
     * returns the local id unchanged; a deleted flag removes the checklist and returns null. If
     * the local row is as new or newer, only the items are merged; otherwise the row is inserted
     * or updated and then the items are merged.
     */
    @Synchronized
    override fun syncChecklist(checklist: Checklist2, skipIfHasServerId: Boolean): String? {
        checklist.id.nullIfEmpty() ?: return null

        val metadata = dao.loadCheckList(checklist.id)

        // metadata?.serverId != null implies metadata is non-null, which lets the next return read
        // metadata.id directly.
        if (skipIfHasServerId && metadata?.serverId != null) {
            error {
                "GDriveSync but checklist has server id. Don't sync"
            }
            return metadata.id
        }

        if (checklist.deleted) {
            deleteChecklistWithRelations(checklist.id)
            return null
        }

        // Example: local updatedAt 200 and incoming 150 keeps the local header, but each item is
        // still merged on its own timestamp.
        if (metadata != null && metadata.updatedAt >= checklist.updated.toEpochSecond()) {
            d {
                var m = "Current checklist updated - ${metadata.updatedAt} is greater (eq) than "
                m += "updated of sync - ${checklist.updated.toEpochSecond()}. Skip this sync. - ${checklist.id}"
                m
            }
            syncChecklistItems(metadata.id, checklist.items)
            return metadata.id
        }

        if (metadata != null) {
            d {
                "Updating checklist - ${checklist.id} - ${checklist.items.map { "${it.id} ${it.title} ${it.deleted} " }}}"
            }
        }

        if (metadata == null) {
            dao.insertCheckList(checklist.toEntity())
        } else {
            dao.updateCheckList(checklist.toEntity())
        }

        syncChecklistItems(checklist.id, checklist.items)

        return checklist.id
    }

    override fun getMetadataForNote(noteId: String): ChecklistMetadata? {
        // Only the first link row is used if a note has several.
        val noteChecklist = dao.getNoteChecklistForNote(noteId).firstOrNull()?.checklistId ?: return null
        return getChecklistMetadata(noteChecklist)
    }

    override fun deleteChecklistsForNote(noteId: String) {
        dao.deleteChecklistsForNote(noteId, ZonedDateTime.now().toEpochSecond())
    }

    override fun clearChecklist(noteId: String) = setNoteChecklist(noteId, null)

    /**
     * Every item gets the same timestamp, and the full entity is written, overwriting other stored
     * fields with the passed values.
     */
    override suspend fun markItemsUpdated(items: List<ChecklistItem2>) {
        val now = ZonedDateTime.now().toEpochSecond()
        withIO {
            dao.updateItems(items.map { it.toItemEntity().copy(updatedAt = now) })
        }
    }

    override suspend fun deleteItem(item: ChecklistItem2) {
        withIO {
            // Items never pushed are deleted outright; pushed ones are trashed with the current
            // time, which keeps them visible to groupItemsByChecklist's filter.
            if (item.serverId == null) {
                dao.deleteItem(item.id)
            } else {
                dao.trashItem(item.id, ZonedDateTime.now().toEpochSecond())
            }
        }
    }

    override fun getMetadataForNotes(ids: List<String>): Map<String, ChecklistMetadata> {
        // The note-to-checklist link lookup is batched by 300 the same way as the metadata lookup.
        return loadMetadataMap(
                ids.opBulk(300) {
                    dao.getNoteChecklistsForNotes(it)
                }.map { it.noteId to it.checklistId }.toMap()
        )
    }

    override suspend fun getItemsForListsInBackground(ids: List<String>): List<ChecklistItem2> {
        return withIO {
            getItemsForLists(ids)
        }
    }

    override fun deleteChecklistsForBookmark(bookmarkId: String) {
        dao.deleteChecklistsForBookmark(bookmarkId, ZonedDateTime.now().toEpochSecond())
    }

    override suspend fun copyAllChecklist(id: String): Checklist2? {
        return copyChecklist(id, SyncMode.COPY_ALL)
    }

    override fun getRepeatingTaskMetadata(id: String): ChecklistMetadata? {
        val repeatingTaskChecklist = dao.getChecklistForTask(id).firstOrNull()?.checklistId ?: return null
        return getChecklistMetadata(repeatingTaskChecklist)
    }

    override fun markChecklistsPushed(checklists: List<PushedChecklistModel>) {
        dao.updatePushedChecklists(checklists.map { it.checklist })
        val items = checklists.flatMap { it.items }
        // The item update is skipped when no pushed checklist carried items.
        if (items.isNotEmpty()) {
            dao.updatePushedChecklistItems(items)
        }
    }

    override fun getBookmarkMetadata(id: String): ChecklistMetadata? {
        val metadata = dao.getBookmarkChecklistForBookmark(id).firstOrNull()?.checklistId ?: return null
        return getChecklistMetadata(metadata)
    }

    override fun getUnpushedChecklists(limit: Int): List<Checklist2> {
        val checklists = dao.getUnpushedChecklists(limit).map { it.toDomain() }

        if (checklists.isEmpty()) {
            return listOf()
        }

        val map = groupItemsByChecklist(checklists.map { it.id })

        return checklists.map {
            it.copy(items = map[it.id] ?: listOf())
        }
    }

    /**
     * Overwrites the checklist as given, without a timestamp comparison or deleted check, and
     * replaces all of its items.
     */
    override fun replaceChecklist(checklist: Checklist2): Checklist2? {
        checklist.id.nullIfEmpty() ?: return null

        // this method does not change the updated at field of the checklist.

        val metadata = dao.loadCheckList(checklist.id)
        if (metadata == null) {
            dao.insertCheckList(checklist.toEntity())
        } else {
            dao.updateCheckList(checklist.toEntity())
        }

        // All existing items for the list are removed before the given ones are inserted, so items
        // absent from checklist.items disappear.
        dao.deleteItemsForList(checklist.id)
        dao.insertItems(checklist.items.map { it.toItemEntity() })

        return checklist
    }

    /**
     * Like replaceChecklist, but a deleted flag removes the checklist instead; unlike
     * syncChecklist, the incoming data wins whatever its timestamps.
     */
    @Synchronized
    override fun storeChecklist(checklist: Checklist2): String? {
        checklist.id.nullIfEmpty() ?: return null

        if (checklist.deleted) {
            deleteChecklistWithRelations(checklist.id)
            return null
        }

        val metadata = dao.loadCheckList(checklist.id)
        if (metadata == null) {
            dao.insertCheckList(checklist.toEntity())
        } else {
            dao.updateCheckList(checklist.toEntity())
        }

        dao.deleteItemsForList(checklist.id)
        dao.insertItems(checklist.items.map { it.toItemEntity() })

        return checklist.id
    }
}
