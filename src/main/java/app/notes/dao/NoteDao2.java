/*
 * Declares the note data-access contract. Methods taking a Kotlin Continuation and returning
 * Object follow the calling convention of Kotlin suspend functions, while the rest return plain
 * values and run on the caller's thread. Most calls work with Note2, but the board methods take
 * the Note entity together with reminders and a NoteBoardListEntity. DefaultImpls supplies the
 * default-argument bridge for createNote, so callers may leave out the tag set.
 */
package app.notes.dao;

import androidx.room.Transaction;
import app.notes.query.NoteFilter;
import app.reminder.model.SingleReminder2;
import app.tags.MiniTag;
import app.tasks.Note2;
import notes.ItemStatus;

import com.obnelor.reflog.core.db.entity.Note;
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity;
import com.obnelor.reflog.core.db.entity.PushedNote;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;

public abstract interface NoteDao2
{
  /**
   * In this suspend-style form, the Object returned is either the real result or Kotlin's
   * suspension marker, and in the second case the result arrives later through the continuation.
   */
  public abstract Object countNotes(NoteFilter query, Continuation continuation);
  
  public abstract Object countNotesByStatus(int status, Continuation continuation);
  
  public abstract Object deleteNotesBetweenDates(LocalDate startDate, LocalDate endDate, Continuation continuation);
  
  public abstract Object deleteNotesBefore(long timestamp, Continuation continuation);
  
  public abstract Object deleteNotesByIds(List<String> ids, Continuation continuation);
  
  /**
   * This method has no Continuation parameter, so it blocks until the rows are loaded, and limit
   * caps how many are returned.
   */
  public abstract List<Note2> getUnsyncedNotes(int limit);
  
  public abstract Note2 findNote(String id);
  
  public abstract Object getAllNotes(Continuation continuation);
  
  /**
   * Takes a list of status codes plus a boolean, and returns matching ids directly rather than
   * through a continuation.
   */
  public abstract List<String> getIdsByPushStatus(List<Integer> statuses, boolean flag);
  
  public abstract Object getNoteById(String id, Continuation continuation);
  
  public abstract Object getNoteContent(String id, Continuation continuation);
  
  public abstract Object getNotesBetweenDates(LocalDate startDate, LocalDate endDate, Continuation continuation);
  
  public abstract Object queryNotes(NoteFilter query, Continuation continuation);
  
  public abstract List<Note2> getNotesByQuery(NoteFilter query);
  
  public abstract List<Note2> getNotesByParentId(String parentId);
  
  public abstract List<Note2> getUnpushedNotes(int limit);
  
  public abstract void insertPushedNotes(List<PushedNote> pushedNotes);
  
  public abstract Object saveNote(Note2 note, Continuation continuation);
  
  @Transaction
  public abstract Object createNote(Note2 note, Set<MiniTag> tags, Continuation continuation);
  
  public abstract Object setNotesDeletedByIds(List<String> ids, boolean flag, Continuation continuation);
  
  public abstract Object updateBoardOrder(Map<String, Float> orders, Continuation continuation);
  
  public abstract Object updateNote(Note2 note, Continuation continuation);
  
  public abstract Object updateNoteFields(Note2 note, String firstValue, String secondValue, Continuation continuation);
  
  public abstract Object updateNotePositions(Map<String, Float> positions, Continuation continuation);
  
  public abstract Object updateNoteStatus(Note2 note, ItemStatus status, Continuation continuation);
  
  /**
   * Added and removed tags come as separate sets, so the implementation receives the change as a
   * difference rather than the full final tag set.
   */
  public abstract Object updateNoteTags(Note2 note, Set<MiniTag> addedTags, Set<MiniTag> removedTags, Continuation continuation);
  
  public abstract Object updateNotes(List<Note2> notes, Continuation continuation);
  
  public abstract Object updatePushStatus(List<Integer> statuses, boolean flag, Continuation continuation);
  
  public abstract Object updateSyncedAt(String id, long syncedAt, Continuation continuation);
  
  public abstract Object clearAllNotes(Continuation continuation);
  
  public abstract Object upsertNote(Note2 note, Continuation continuation);
  
  /**
   * This method and insertNoteWithBoard both run synchronously and report their outcome as a
   * boolean.
   */
  public abstract boolean updateNoteWithBoard(Note note, List<String> ids, List<SingleReminder2> reminders, String text, NoteBoardListEntity boardList);
  
  public abstract boolean insertNoteWithBoard(Note note, List<String> ids, List<SingleReminder2> reminders, String text, NoteBoardListEntity boardList);
  
  public abstract List<String> allIds();
  
  public abstract Object getNotes(Continuation continuation);
  
  public static abstract class DefaultImpls
  {
    /**
     * The mask carries one bit per parameter that has a default value. For example, a mask of 2
     * makes tags an empty set, while a mask of 0 passes the caller's tags through unchanged.
     */
    public static Object createNote$default(NoteDao2 noteDao, Note2 note, Set tags, Continuation continuation, int mask, Object handler)
    {
      // A non-null handler signals a super call with default arguments, which this bridge rejects
      // with the exception below.
      if (handler == null) {
        Set s;
        // Bit 2 of the mask means the tags argument was left out.
        if ((mask & 2) != 0) {
          s = SetsKt.emptySet();
        }
        else {
          s = tags;
        }
        // Forwards to the instance method, so any implementation of createNote also serves calls
        // that use the default.
        return noteDao.createNote(note, s, continuation);
      }
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createNote");
    }
  }
}
