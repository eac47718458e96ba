package com.obnelor.reflog.data.db.repository

import app.checklist.Checklist2
import app.checklist.ChecklistEntry
import app.checklist.ChecklistItem2
import app.checklist.ChecklistMetadata
import app.checklist.ChecklistOperations
import app.checklist.SyncMode
import checklist.copyWithNewId
import checklist.duplicateItem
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
import org.threeten.bp.ZonedDateTime
import repository.ChecklistRepository
import repository.toChecklist2
import repository.toChecklistEntity
import repository.toItem
import repository.toItemEntity
import repository.toMetadata
import repository.toMetadataList
import tasks.isPending
import ui.nullIfEmpty

class ChecklistRepositoryImpl(private val dao: ChecklistDao): ChecklistRepository {

    companion object Factory {
        private val instance = lazy { ChecklistRepositoryImpl(ReflogApp.database.checkListDao()) }

        /**
         * One lazily built instance shared by every caller; create() below returns a fresh one on
         * each call.
         */
        fun getInstance() = instance.value

        fun create(): ChecklistRepository = ChecklistRepositoryImpl(ReflogApp.database.checkListDao())
    }

    private class ItemOrderComparator: Comparator<ChecklistItem2> {
        override fun compare(o: ChecklistItem2, o1: ChecklistItem2): Int {
            return compareValues(o.order, o1.order)
        }

    }

    /**
     * Does nothing when the checklist row is absent. The flag tells the dao whether the checklist
     * never received a server id.
     */
    private fun deleteChecklistWithRelations(id: String) {
        val metadata = dao.loadCheckList(id) ?: return
        dao.deleteChecklistAndRelations(id, metadata.serverId == null, ZonedDateTime.now().toEpochSecond())
    }

    /**
     * Deleted items with no serverId are dropped, and only items updated after their last sync are
     * kept, so checklists with nothing left get no entry.
     */
    private fun groupItemsByChecklist(ids: List<String>): Map<String, ChecklistEntry> {
        return ChecklistOperations.groupByChecklistId(
            dao.getItemsForListsToSync(ids)
                    // remove items that don't have serverId and are deleted
                    .filter { it.serverId != null || it.deleted != 1 }
                    .filter { it.updatedAfterSync() }
                    .map { it.toItem() }
        )
    }

    private fun getChecklistItems(listId: String, all: Boolean = false): List<ChecklistItem2> {
        val items = if (all) {
            dao.allItemsForList(listId)
        } else {
            dao.itemsForList(listId)
        }
        return items.map { it.toItem() }
                .sortedWith(ItemOrderComparator())
    }

    /**
     * Ids go through opBulk with a size of 300 instead of one query per id.
     */
    private fun loadMetadataBulk(ids: List<String>): List<ChecklistMetadata> {
        return opBulk(ids, 300) {
            dao.getChecklistDataForChecklists(it).toMetadataList()
        }
    }

    private fun withMetadata(map: Map<String, String>): Map<String, ChecklistMetadata> {
        val metadata = loadMetadataMap(map)
        return metadata
    }

    /**
     * Input maps owner id to checklist id, and the result is keyed by owner id. Owners whose
     * checklist has no metadata are left out. For example, {n1->c1, n2->c9} with metadata only for
     * c1 gives {n1->meta(c1)}. Two owners sharing a checklist both receive its metadata.
     */
    private fun loadMetadataMap(map: Map<String, String>): Map<String, ChecklistMetadata> {
        if (map.isEmpty()) {
            return mapOf()
        }

        val list = (loadMetadataBulk(map.values.toList())
                .emptyAsNull() ?: return mapOf())
                .map { it.checklistId to it }.toMap()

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
        // A checklist with no metadata row still yields a value, with both counts at 0.
        return dao.getChecklistDataForChecklist(checklistId)?.toMetadata() ?: ChecklistMetadata(checklistId, 0, 0)
    }

    @Synchronized
    private fun syncChecklistItems(checklistId: String, items: List<ChecklistItem2>) {
        val existingItems = dao.checklistItemsByIds(items.map { it.itemId })
                .associateBy { it.id }

        val newItems = mutableListOf<ChecklistItem2>()
        val sameItems = mutableListOf<ChecklistItem2>()
        val absentItems = mutableListOf<String>()

        items.forEach {
            if (it.isDeleted) {
                absentItems.add(it.itemId)
                return@forEach
            }

            d { "item to sync - ${it.itemTitle}" }
            val item = existingItems[it.itemId]
            d { "item updated at: ${it.updatedAt.toEpochSecond()}" }
            d { "found existing item: ${item?.title} , ${item?.updatedAt}" }
            if (item == null) {
                newItems.add(it)
            } else {
                // Both sides are compared in epoch seconds. With equal timestamps the stored item
                // wins.
                if (item.updatedAt < it.updatedAt.toEpochSecond()) {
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
            d { "checklist item sync: create new items: ${newItems.size} - ${newItems.map { it.itemId }}" }
            dao.insertItems(newItems.map { it.toItemEntity() })
        }

        if (sameItems.isNotEmpty()) {
            d { "checklist item sync: update items: ${sameItems.size}" }
            dao.updateItems(sameItems.map { it.toItemEntity() })
        }
    }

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
     * The old link is always removed first, so a null or empty checklistId clears the link, and a
     * bookmark keeps at most one checklist.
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
     * Returns null, and writes nothing, when the source is missing or no items remain after
     * filtering, so an empty copy is never saved.
     */
    override suspend fun copyChecklist(id: String, mode: SyncMode): Checklist2? {
        val c = loadChecklistInBackground(id) ?: return null

        val items = when(mode) {
            SyncMode.COPY_ALL -> c.itemList
            SyncMode.COPY_ONLY_INCOMPLETE -> c.itemList.filter { it.itemStatus.isPending() }
        }.takeIf { it.isNotEmpty() } ?: return null

        // The copy is saved before its items so that its identifier exists when duplicateItem
        // attaches them.
        val copy = saveChecklist(c.copyWithNewId())
        val list = items.map { it.duplicateItem(copy.identifier, false) }

        withIO {
            dao.insertItems(list.map { it.toItemEntity() })
        }

        return copy.copy(items = list)
    }

    override fun loadChecklist(id: String, withItems: Boolean): Checklist2? {
        // withItems selects allItemsForList over itemsForList. Either way items are sorted by
        // order.
        return dao.loadCheckList(id)?.toChecklist2()?.let { it.copy(items = getChecklistItems(it.identifier, withItems)) }
    }

    override fun getItemsForLists(ids: List<String>): List<ChecklistItem2> {
        return dao.itemsForLists(ids).map { it.toItem() }
    }

    override suspend fun getChecklistItem(id: String): ChecklistItem2? {
        return withIO {
            dao.getChecklistItem(id)?.toItem()
        }
    }

    override suspend fun saveChecklistItem(item: ChecklistItem2): ChecklistItem2? {
        // An item without a checklist is never written.
        if (item.checklistId.isEmpty()) {
            return null
        }

        return withIO {
            // An empty itemId means a new item: it gets a fresh id and is inserted. Otherwise the
            // existing row is updated.
            if (item.itemId.isEmpty()) {
                val i = item.copy(id = newId())
                dao.insertItem(i.toItemEntity())
                i
            }
            else {
                dao.updateItem(item.toItemEntity())
                item
            }
        }
    }

    override suspend fun saveChecklist(checklist: Checklist2): Checklist2 {
        return withIO {
            // An empty identifier means insert with a fresh id. Otherwise the row is updated in
            // place.
            if (checklist.identifier.isEmpty()) {
                val c = checklist.copy(id = newId())
                dao.insertCheckList(c.toChecklistEntity())
                c
            } else {
                dao.updateCheckList(checklist.toChecklistEntity())
                checklist
            }
        }
    }

    override fun getUnsyncedChecklists(limit: Int): List<Checklist2> {
        val checklists = dao.getUnsyncedChecklists(limit).map { it.toChecklist2() }

        if (checklists.isEmpty()) {
            return listOf()
        }

        val entryMap = groupItemsByChecklist(checklists.map { it.identifier })

        return checklists.map {
            // Checklists with no items left after the sync filter are returned with an empty item
            // list.
            it.copy(items = entryMap[it.identifier]?.itemList ?: listOf())
        }
    }

    override suspend fun loadChecklistInBackground(id: String, withItems: Boolean): Checklist2? {
        return withIO {
            loadChecklist(id, withItems)
        }
    }

    override suspend fun getAllChecklists(): List<Checklist2> {
        return withIO {
            dao.getAllCheckLists().map { it.toChecklist2() }.map {
                it.copy(items = getChecklistItems(it.identifier))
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

    @Synchronized
    override fun syncChecklist(checklist: Checklist2, skipIfHasServerId: Boolean): String? {
        // An empty identifier writes nothing and returns null.
        checklist.identifier.nullIfEmpty() ?: return null

        val metadata = dao.loadCheckList(checklist.identifier)

        // When requested, a checklist that already has a server id is left untouched and its
        // stored id is returned.
        if (skipIfHasServerId && metadata?.serverId != null) {
            error {
                "GDriveSync but checklist has server id. Don't sync"
            }
            return metadata.id
        }

        // Deletion is handled before the timestamp check, so it applies even when the stored copy
        // is newer.
        if (checklist.isDeleted) {
            deleteChecklistWithRelations(checklist.identifier)
            return null
        }

        // A stored copy at the same or a later second keeps its row. With stored 1000 and incoming
        // 1000, the row is skipped, but items are still merged one by one.
        if (metadata != null && metadata.updatedAt >= checklist.updatedAt.toEpochSecond()) {
            d {
                var m = "Current checklist updated - ${metadata.updatedAt} is greater (eq) than "
                m += "updated of sync - ${checklist.updatedAt.toEpochSecond()}. Skip this sync. - ${checklist.identifier}"
                m
            }
            syncChecklistItems(metadata.id, checklist.itemList)
            return metadata.id
        }

        if (metadata != null) {
            d {
                "Updating checklist - ${checklist.identifier} - ${checklist.itemList.map { "${it.itemId} ${it.itemTitle} ${it.isDeleted} " }}}"
            }
        }

        // The incoming checklist is newer or unknown, so its row overwrites or creates the stored
        // one.
        if (metadata == null) {
            dao.insertCheckList(checklist.toChecklistEntity())
        } else {
            dao.updateCheckList(checklist.toChecklistEntity())
        }

        syncChecklistItems(checklist.identifier, checklist.itemList)

        return checklist.identifier
    }

    override fun getMetadataForNote(noteId: String): ChecklistMetadata? {
        val noteChecklist = dao.getNoteChecklistForNote(noteId).firstOrNull()?.checklistId ?: return null
        return getChecklistMetadata(noteChecklist)
    }

    override fun deleteChecklistsForNote(noteId: String) {
        dao.deleteChecklistsForNote(noteId, ZonedDateTime.now().toEpochSecond())
    }

    override suspend fun markItemsUpdated(items: List<ChecklistItem2>) {
        // Every item gets the same timestamp, taken once before the IO switch.
        val now = ZonedDateTime.now().toEpochSecond()
        withIO {
            dao.updateItems(items.map { it.toItemEntity().copy(updatedAt = now) })
        }
    }

    override suspend fun deleteItem(item: ChecklistItem2) {
        withIO {
            // An item that was never pushed is removed outright. One with a serverId is trashed
            // with a timestamp, and groupItemsByChecklist still returns such deleted items.
            if (item.serverId == null) {
                dao.deleteItem(item.itemId)
            } else {
                dao.trashItem(item.itemId, ZonedDateTime.now().toEpochSecond())
            }
        }
    }

    override fun getMetadataForNotes(ids: List<String>): Map<String, ChecklistMetadata> {
        return loadMetadataMap(
                opBulk(ids, 300) {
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
        // The item update is skipped when no pushed checklist carries items.
        if (items.isNotEmpty()) {
            dao.updatePushedChecklistItems(items)
        }
    }

    override fun getBookmarkMetadata(id: String): ChecklistMetadata? {
        val metadata = dao.getBookmarkChecklistForBookmark(id).firstOrNull()?.checklistId ?: return null
        return getChecklistMetadata(metadata)
    }

    override fun getUnpushedChecklists(limit: Int): List<Checklist2> {
        val checklists = dao.getUnpushedChecklists(limit).map { it.toChecklist2() }

        if (checklists.isEmpty()) {
            return listOf()
        }

        val map = groupItemsByChecklist(checklists.map { it.identifier })

        return checklists.map {
            it.copy(items = map[it.identifier]?.itemList ?: listOf())
        }
    }

    /**
     * This method does not look at isDeleted and never compares timestamps. Whatever is passed,
     * deleted items included, becomes the stored state.
     */
    override fun replaceChecklist(checklist: Checklist2): Checklist2? {
        checklist.identifier.nullIfEmpty() ?: return null

        // this method does not change the updated at field of the checklist.

        val metadata = dao.loadCheckList(checklist.identifier)
        if (metadata == null) {
            dao.insertCheckList(checklist.toChecklistEntity())
        } else {
            dao.updateCheckList(checklist.toChecklistEntity())
        }

        // Old items are removed before the new ones are inserted, so items absent from the list do
        // not survive.
        dao.deleteItemsForList(checklist.identifier)
        dao.insertItems(checklist.itemList.map { it.toItemEntity() })

        return checklist
    }

    @Synchronized
    override fun storeChecklist(checklist: Checklist2): String? {
        checklist.identifier.nullIfEmpty() ?: return null

        if (checklist.isDeleted) {
            deleteChecklistWithRelations(checklist.identifier)
            return null
        }

        val metadata = dao.loadCheckList(checklist.identifier)
        if (metadata == null) {
            dao.insertCheckList(checklist.toChecklistEntity())
        } else {
            dao.updateCheckList(checklist.toChecklistEntity())
        }

        dao.deleteItemsForList(checklist.identifier)
        dao.insertItems(checklist.itemList.map { it.toItemEntity() })

        return checklist.identifier
    }
}
