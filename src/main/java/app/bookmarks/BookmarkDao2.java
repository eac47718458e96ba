/*
 * Declares bookmark storage operations; the ones that take a Continuation return a plain Object,
 * while the rest return their results directly.
 */
package app.bookmarks;

import com.obnelor.reflog.core.db.entity.PushedBookmark;

import app.tags.MiniTag;
import com.obnelor.reflog.core.db.entity.Bookmark;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;

public interface BookmarkDao2 {
   Object findByUrl(String url, Continuation continuation);

   Object loadAll(Continuation continuation);

   Bookmark getById(String id);

   void markPushed(List<PushedBookmark> pushed);

   List<Bookmark> getAllBookmarks();

   Object findById(String id, Continuation continuation);

   Object updateTags(Bookmark bookmark, Set<MiniTag> added, Set<MiniTag> removed, Continuation continuation);

   Object deleteById(String id, Continuation continuation);

   Object clearPushed(Continuation continuation);

   /**
    * The limit is passed straight through, so the query behind this method decides how many
    * bookmarks come back.
    */
   List<Bookmark> getUnsyncedBookmarks(int limit);

   List<Bookmark> getUnpushedBookmarks(int limit);

   List<String> mapIdsToStrings(List<Integer> ids, boolean flag);

   Object save(Bookmark bookmark, Continuation continuation);

   boolean matchesFilter(Bookmark bookmark, List<String> filters, String query);

   List<String> allIds();
}
