/*
 * Declares data access for tags and their links to four item kinds: bookmarks, notes, reminders
 * and repeating tasks. Each kind has matching insert, delete, per-item lookup, count and per-tag
 * listing methods. Tag-level operations such as upsert, soft delete, archive, search and
 * recent-tag lookup take a Kotlin Continuation and return Object, which is how Kotlin suspend
 * functions appear to Java. The nested DefaultImpls supplies the default for the boolean flag on
 * the insert methods when a caller leaves it out.
 */
package app.data.dao;

import com.obnelor.reflog.core.db.entity.BookmarkTag;
import com.obnelor.reflog.core.db.entity.NoteTag;
import com.obnelor.reflog.core.db.entity.ReminderTag;
import com.obnelor.reflog.core.db.entity.RepeatingTaskTag;
import com.obnelor.reflog.core.db.entity.Tag;

import app.tags.MiniTag;
import kotlin.Pair;
import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TagDao2 {
    /**
     * updateTimestamps becomes false when a Kotlin caller omits it and the call goes through
     * DefaultImpls.
     */
    List<Long> insertBookmarkTags(List<BookmarkTag> list, boolean updateTimestamps);

    List<Long> insertNoteTags(List<NoteTag> list, boolean updateTimestamps);

    List<Long> insertReminderTags(List<ReminderTag> list, boolean updateTimestamps);

    List<Long> insertRepeatingTaskTags(List<RepeatingTaskTag> list, boolean updateTimestamps);

    int deleteBookmarkTags(List<BookmarkTag> list);

    int deleteNoteTags(List<NoteTag> list);

    int deleteReminderTags(List<ReminderTag> list);

    int deleteRepeatingTaskTags(List<RepeatingTaskTag> list);

    /**
     * Results are grouped by String key into sets of MiniTag, one lookup per kind of item.
     */
    Map<String, Set<MiniTag>> getBookmarkItemsByTagIds(List<String> itemIds);

    Map<String, Set<MiniTag>> getNoteItemsByTagIds(List<String> itemIds);

    Map<String, Set<MiniTag>> getReminderItemsByTagIds(List<String> itemIds);

    Map<String, Set<MiniTag>> getRepeatingItemsByTagIds(List<String> itemIds);

    /**
     * As a suspend function, it either returns the Integer result directly or returns the
     * coroutine-suspended marker and later delivers the result through the continuation.
     */
    Object upsertTag(Tag tag, Continuation<? super Integer> continuation);

    Object softDeleteTag(Tag tag, Continuation<? super Tag> continuation);

    Object setTagArchived(String id, boolean archived, Continuation<? super Tag> continuation);

    /**
     * countItemsForTag and the three per-kind counters below are synchronous, unlike the tag-level
     * operations.
     */
    int countItemsForTag(String id);

    int countNoteTags(String id);

    int countRemindersForTag(String id);

    int countRepeatingTaskTags(String id);

    List<MiniTag> getBookmarksForTag(String tagId);

    List<MiniTag> getNotesForTag(String tagId);

    List<MiniTag> getRemindersForTag(String tagId);

    List<MiniTag> getRepeatingTasksForTag(String tagId);

    List<MiniTag> getItemsForTag(String query);

    Object saveTagAsync(Tag tag, Continuation<? super Tag> continuation);

    List<String> allIds();

    List<String> getTagIdsByCodes(List<Integer> ids);

    Tag findTagById(String id);

    List<Tag> getTagsByIds(List<String> ids);

    Object getRecentlyUsedTags(int limit, Continuation<? super List<MiniTag>> continuation);

    Object searchTags(String query, Continuation<? super List<MiniTag>> continuation);

    Object deleteTagById(String id, Continuation<? super Tag> continuation);

    Object findTagByTitle(String name, Continuation<? super List<Tag>> continuation);

    /**
     * Synchronous: it takes a list of tags and returns them paired with an Integer.
     */
    Pair<List<Tag>, Integer> observeTags(List<Tag> list);

    /**
     * Bridges for omitted arguments: in the mask i, the bit with value 2 marks the second
     * parameter, the boolean, as left out, and when that bit is set the boolean falls back to
     * false.
     */
    public static abstract class DefaultImpls {
        public static List insertBookmarkTags$default(TagDao2 tagDao, List list, boolean z, int i, Object obj) {
            // A non-null last argument signals a super call with defaults, which is rejected here.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: insertBookmarkTags");
            }
            // For example, i = 2 or 3 forces z to false, while i = 0 or 1 keeps the caller's z.
            if ((i & 2) != 0) {
                z = false;
            }
            return tagDao.insertBookmarkTags(list, z);
        }

        /**
         * The mask is handled as in the bookmark bridge, then the call goes to insertNoteTags.
         */
        public static List insertNoteTags$default(TagDao2 tagDao, List list, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: insertNoteTags");
            }
            if ((i & 2) != 0) {
                z = false;
            }
            return tagDao.insertNoteTags(list, z);
        }

        /**
         * The mask is handled the same way, then the call goes to insertReminderTags.
         */
        public static List insertReminderTags$default(TagDao2 tagDao, List list, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: insertReminderTags");
            }
            if ((i & 2) != 0) {
                z = false;
            }
            return tagDao.insertReminderTags(list, z);
        }

        /**
         * The mask is handled the same way, then the call goes to insertRepeatingTaskTags.
         */
        public static List insertRepeatingTaskTags$default(TagDao2 tagDao, List list, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: insertRepeatingTaskTags");
            }
            if ((i & 2) != 0) {
                z = false;
            }
            return tagDao.insertRepeatingTaskTags(list, z);
        }
    }
}
