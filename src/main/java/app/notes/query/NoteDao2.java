/*
 * Declares the data-access contract for notes: inserting, looking up, filtering, counting,
 * updating and deleting Note2 records, plus sync bookkeeping such as pushed and synced markers and
 * stored positions. Most operations take a Kotlin Continuation and return Object, so they complete
 * as coroutine calls, while the rest return their results directly to the calling thread. Sync
 * ingestion works on the separate Note entity together with tag ids, reminders and board-list
 * data. DefaultImpls lets createNote be called without a tag set.
 */
package app.notes.query;

import com.obnelor.reflog.core.db.entity.Note;
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity;
import com.obnelor.reflog.core.db.entity.PushedNote;

import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.Transaction;
import app.reminder.model.SingleReminder2;
import app.tags.MiniTag;
import app.tasks.Note2;
import java.time.LocalDate;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import notes.ItemStatus;

public interface NoteDao2 {

    Object insertNote(Note2 note, Continuation continuation);

    List<Note2> findNotesByListId(String listId);

    Object getAll(Continuation continuation);

    /**
     * Room runs the whole call as one database transaction, so every write it makes commits or
     * rolls back together.
     */
    @Transaction
    Object createNote(Note2 note, Set<MiniTag> tags, Continuation continuation);

    Object clearOldDeleted(long timestamp, Continuation continuation);

    /**
     * Takes the Note entity rather than Note2, and the same parameter list as updateFromSync.
     */
    boolean insertFromSync(Note note, List<String> tagIds, List<SingleReminder2> reminders, String boardListId, NoteBoardListEntity boardList);

    Object findById(String id, Continuation continuation);

    List<String> allIds();

    Object deleteByIds(List<String> ids, Continuation continuation);

    Object getAllBetween(LocalDate from, LocalDate to, Continuation continuation);

    Object getAllDeletedBetween(LocalDate from, LocalDate to, Continuation continuation);

    List<Note2> getNotesByQuery(NoteFilter query);

    Object markSynced(List<String> ids, boolean synced, Continuation continuation);

    Object updateStatus(Note2 note, ItemStatus status, Continuation continuation);

    List<Note2> getUnpushedNotes(int limit);

    List<Note2> getUnsyncedNotes(int limit);

    List<String> filterNoteIds(List<Integer> ids, boolean archived);

    /**
     * Overloaded below: this form takes whole notes, the other a single id with an explicit
     * timestamp.
     */
    Object updateLastPushed(List<Note2> notes, Continuation continuation);

    Note2 findNoteById(String id);

    Object replaceNote(Note2 note, Continuation continuation);

    Object updateLastPushed(String id, long updatedAt, Continuation continuation);

    Object findNotesByStatus(int status, Continuation continuation);

    Object countAll(Continuation continuation);

    boolean updateFromSync(Note note, List<String> tagIds, List<SingleReminder2> reminders, String boardListId, NoteBoardListEntity boardList);

    Object countNotesByQuery(NoteFilter query, Continuation continuation);

    Object findNoteIds(List<Integer> ids, boolean archived, Continuation continuation);

    /**
     * Receives both the previous and the new tag set, so callers must pass what the note had
     * before the change.
     */
    Object updateTags(Note2 note, Set<MiniTag> oldTags, Set<MiniTag> newTags, Continuation continuation);

    Object updateAllColumns(Note2 note, Continuation continuation);

    Object queryNotes(NoteFilter query, Continuation continuation);

    /**
     * Positions are keyed by string; updateListPositions takes the same map shape.
     */
    Object updateNotePositions(Map<String, Float> positions, Continuation continuation);

    Object updateNote(Note2 note, String title, String description, Continuation continuation);

    Object deleteById(String id, Continuation continuation);

    Object updateListPositions(Map<String, Float> positions, Continuation continuation);

    Object deleteAll(Continuation continuation);

    void savePushedNotes(List<PushedNote> notes);

    /**
     * Holds the static helper that callers use when they omit createNote's optional tag argument;
     * the int mask flags which arguments were left out.
     */
    abstract class DefaultImpls {
        // Applies the default empty tag set when bit 2 of the mask is set.
        public static Object createNote$default(NoteDao2 dao, Note2 note, Set tags, Continuation continuation, int mask, Object marker) {
            // Only a null marker is accepted; any other value aborts the call before the DAO is
            // touched.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createNote");
            }
            // Mask 2 or 3 gives 2 after the AND, so an empty set replaces the passed tags; mask 0
            // or 1 forwards the caller's tags unchanged.
            return dao.createNote(note, (mask & 2) != 0 ? SetsKt.emptySet() : tags, continuation);
        }
    }
}
