package app.notes.query;

import com.obnelor.reflog.core.db.entity.Note;
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity;
import com.obnelor.reflog.core.db.entity.PushedNote;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.reminder.SingleReminder2;
import app.tags.MiniTag;
import app.tasks.Note2;
import app.tasks.TaskStatus;
import dj.d_2;
import kotlin.collections.i1_2;
import xk.f_2;

public interface NoteDao2 {

    Object insertNote(Note2 note, d_2 continuation);

    List<Note2> findNotesByListId(String listId);

    Object getAll(d_2 continuation);

    @zi.e_2
    Object createNote(Note2 note, Set<MiniTag> tags, d_2 continuation);

    Object clearOldDeleted(long timestamp, d_2 continuation);

    boolean insertFromSync(Note note, List<String> tagIds, List<SingleReminder2> reminders, String boardListId, NoteBoardListEntity boardList);

    Object findById(String id, d_2 continuation);

    List<String> allIds();

    Object deleteByIds(List<String> ids, d_2 continuation);

    Object getAllBetween(f_2 from, f_2 to, d_2 continuation);

    Object getAllDeletedBetween(f_2 from, f_2 to, d_2 continuation);

    /**
     * Returns the list directly. queryNotes and countNotesByQuery take the same query along with a
     * continuation.
     */
    List<Note2> getNotesByQuery(CombinedChartModel query);

    Object markSynced(List<String> ids, boolean synced, d_2 continuation);

    Object updateStatus(Note2 note, TaskStatus status, d_2 continuation);

    List<Note2> getUnpushedNotes(int limit);

    List<Note2> getUnsyncedNotes(int limit);

    /**
     * Takes the same arguments as findNoteIds but returns the ids directly instead of taking a
     * continuation.
     */
    List<String> filterNoteIds(List<Integer> ids, boolean archived);

    Object updateLastPushed(List<Note2> notes, d_2 continuation);

    Note2 findNoteById(String id);

    Object replaceNote(Note2 note, d_2 continuation);

    /**
     * Overload of updateLastPushed for one note id with an explicit updatedAt value.
     */
    Object updateLastPushed(String id, long updatedAt, d_2 continuation);

    Object findNotesByStatus(int status, d_2 continuation);

    Object countAll(d_2 continuation);

    boolean updateFromSync(Note note, List<String> tagIds, List<SingleReminder2> reminders, String boardListId, NoteBoardListEntity boardList);

    Object countNotesByQuery(CombinedChartModel query, d_2 continuation);

    Object findNoteIds(List<Integer> ids, boolean archived, d_2 continuation);

    Object updateTags(Note2 note, Set<MiniTag> oldTags, Set<MiniTag> newTags, d_2 continuation);

    Object updateAllColumns(Note2 note, d_2 continuation);

    Object queryNotes(CombinedChartModel query, d_2 continuation);

    Object updateNotePositions(Map<String, Float> positions, d_2 continuation);

    Object updateNote(Note2 note, String title, String description, d_2 continuation);

    Object deleteById(String id, d_2 continuation);

    Object updateListPositions(Map<String, Float> positions, d_2 continuation);

    Object deleteAll(d_2 continuation);

    void savePushedNotes(List<PushedNote> notes);

    /**
     * Static helper that fills in omitted createNote arguments, chosen by a bit mask, before
     * delegating to the given dao.
     */
    abstract class DefaultImpls {
        // Applies the default empty tag set when bit 2 of the mask is set.
        public static Object createNote$default(NoteDao2 dao, Note2 note, Set tags, d_2 continuation, int mask, Object marker) {
            // Only a null marker is accepted. Any other value throws before the dao is called.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createNote");
            }
            // The mask is tested with a bitwise AND, so mask 3 also replaces the tags while mask 1
            // passes them through unchanged.
            return dao.createNote(note, (mask & 2) != 0 ? i1_2.g() : tags, continuation);
        }
    }
}
